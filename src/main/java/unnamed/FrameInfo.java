/*
 * What is known of a frame besides its pixels: its tags, its capture time in nanoseconds, how far
 * it must be turned (clockwise, in degrees) to stand upright, and the sensor-to-buffer transform.
 */
package unnamed;

import android.graphics.Matrix;

public final class FrameInfo {
    public final FrameTags tags;
    public final long timestamp;
    public final int rotationDegrees;
    public final Matrix sensorMatrix;

    public FrameInfo(FrameTags tags, long timestamp, int rotationDegrees, Matrix sensorMatrix) {
        this.tags = tags;
        this.timestamp = timestamp;
        this.rotationDegrees = rotationDegrees;
        this.sensorMatrix = sensorMatrix;
    }

    public FrameTags getTags() {
        return tags;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
