/*
 * Decides whether an output size suits an aspect ratio. Exact ratio matches are accepted, sizes
 * smaller in area than SizeLimits.MIN_SIZE are rejected, and the rest are compared side by side
 * through isCloseToRatio using multiples of 16.
 */
package unnamed;

import android.util.Rational;
import android.util.Size;

public abstract class AspectRatios {

    public static final Rational RATIO_4_3 = new Rational(4, 3);
    public static final Rational RATIO_3_4 = new Rational(3, 4);
    public static final Rational RATIO_16_9 = new Rational(16, 9);
    public static final Rational RATIO_9_16 = new Rational(9, 16);

    public static boolean fitsAspectRatio(Rational ratio, Size size) {
        Size minSize = SizeLimits.MIN_SIZE;
        // A null ratio never fits.
        if (ratio != null) {
            Rational rational = new Rational(size.getWidth(), size.getHeight());
            if (!ratio.equals(rational)) {
                int width = size.getWidth();
                int height = size.getHeight();
                if (width * height < SizeLimits.area(minSize)) {
                    return false;
                }
                Rational flippedAspectRatio = new Rational(ratio.getDenominator(), ratio.getNumerator());
                // When exactly one side is a multiple of 16, the other side is scaled by the ratio
                // and compared with it. When neither side is, the size is rejected.
                if (width % 16 != 0) {
                    if (height % 16 == 0) {
                        return AspectRatios.isCloseToRatio(width, height, flippedAspectRatio);
                    }
                    return false;
                }
                if (height % 16 != 0) {
                    return AspectRatios.isCloseToRatio(height, width, ratio);
                }
                // With both sides multiples of 16, either side is first reduced by 16, not below
                // 0, and tested against the other. For example, 1920x1088 passes 16:9 because 1072
                // times 16/9 is about 1905.8.
                if (!AspectRatios.isCloseToRatio(Math.max(0, height - 16), width, ratio) && !AspectRatios.isCloseToRatio(Math.max(0, width - 16), height, flippedAspectRatio)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    // Whether width scaled by the ratio lands within 16 of height, which must be a multiple of 16.
    public static boolean isCloseToRatio(int width, int height, Rational ratio) {
        ByteUtils.check(height % 16 == 0);
        // The window is open at both ends: a height of 1920 accepts targets strictly between 1904
        // and 1936.
        double targetHeight = (double)(width * ratio.getNumerator()) / (double)ratio.getDenominator();
        return targetHeight > Math.max(0, height - 16) && targetHeight < height + 16;
    }
}
