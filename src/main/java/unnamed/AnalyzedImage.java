/*
 * A frame as the analyzer sees it: the camera image, its size (the image's own unless a size is
 * given) and its FrameInfo. lock guards changes to it. close gives the image back to the camera.
 */
package unnamed;

import android.util.Size;

public final class AnalyzedImage {
    public final Resource image;
    public final int width;
    public final int height;
    public final FrameInfo info;
    public final Object lock = new Object();

    public AnalyzedImage(Resource image, Object size, FrameInfo info) {
        this.image = image;
        this.width = size == null ? image.getWidth() : ((Size) size).getWidth();
        this.height = size == null ? image.getHeight() : ((Size) size).getHeight();
        this.info = info;
    }

    public void close() {
        image.close();
    }
}
