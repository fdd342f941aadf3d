/*
 * Luminance source over one camera plane. pixels holds height rows one after another, each
 * rowStride bytes apart (padding included); the source covers the first cropWidth columns of
 * every row, so a 640x480 frame with rowStride 704 and cropWidth 640 gives a 640x480 source. A crop
 * wider than the row stride throws IllegalArgumentException. The reading is done by zxing's
 * PlanarYUVLuminanceSource.
 */
package unnamed;

import com.google.zxing.PlanarYUVLuminanceSource;

public final class PlanarSource {
    public final PlanarYUVLuminanceSource luminance;

    public PlanarSource(byte[] pixels, int rowStride, int width, int height, int cropWidth) {
        // The buffer is taken as rowStride columns wide and height rows high.
        luminance = new PlanarYUVLuminanceSource(pixels, rowStride, height, 0, 0, cropWidth, height, false);
    }
}
