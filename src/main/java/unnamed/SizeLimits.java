/*
 * Members-only piece of the bundled camera library: the smallest output size AspectRatios accepts
 * (640x480) and the area of a size.
 */
package unnamed;

import android.util.Size;

public final class SizeLimits {
    public static final Size MIN_SIZE = new Size(640, 480);

    public static int area(Size size) {
        return size.getWidth() * size.getHeight();
    }
}
