/*
 * A frame as the analyzer sees it: the camera image, its size and its crop (the whole frame unless
 * one is set). lock guards changes to it.
 */
package unnamed;

import android.graphics.Rect;

public final class AnalyzedImage {
    public final Resource image;
    public final int width;
    public final int height;
    public final Object lock = new Object();
    public Rect cropRect;

    // AnalysisRunnable gives no size (null), so the image's own is used; nothing reads the FrameInfo.
    public AnalyzedImage(Resource image, Object size, FrameInfo info) {
        this.image = image;
        this.width = image.getWidth();
        this.height = image.getHeight();
        this.cropRect = new Rect(0, 0, width, height);
    }
}
