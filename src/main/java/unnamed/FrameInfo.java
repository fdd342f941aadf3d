/*
 * What is known of a frame besides its pixels: its tags and its capture time in nanoseconds. The
 * rotation and the sensor-to-buffer transform it is built with are not kept, as nothing reads them.
 */
package unnamed;

import android.graphics.Matrix;

public final class FrameInfo {
    public final FrameTags tags;
    public final long timestamp;

    public FrameInfo(FrameTags tags, long timestamp, int rotationDegrees, Matrix sensorMatrix) {
        this.tags = tags;
        this.timestamp = timestamp;
    }

    public FrameTags getTags() {
        return tags;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
