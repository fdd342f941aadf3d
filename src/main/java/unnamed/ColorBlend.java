/*
 * Alpha-composites one packed ARGB color over another: the result alpha combines both alphas, and
 * each channel is a weighted mix of the two channels in integer arithmetic that truncates.
 */
package unnamed;

import android.graphics.Color;

public abstract class ColorBlend {
    public static final int TRANSPARENT;

    static {
        TRANSPARENT = 0;
    }

    // Composites the foreground color over the background color, alpha included.
    public static int blendColors(int foreground, int background) {
        int backgroundAlpha = Color.alpha(background);
        int foregroundAlpha = Color.alpha(foreground);
        // Result alpha is 255 minus the product of both transparencies; e.g. foreground alpha 128
        // over background alpha 255 gives 255 - 127*0/255 = 255.
        int alpha = 255 - (((255 - foregroundAlpha) * (255 - backgroundAlpha)) / 255);
        return Color.argb(alpha, blendComponent(Color.red(foreground), foregroundAlpha, Color.red(background), backgroundAlpha, alpha), blendComponent(Color.green(foreground), foregroundAlpha, Color.green(background), backgroundAlpha, alpha), blendComponent(Color.blue(foreground), foregroundAlpha, Color.blue(background), backgroundAlpha, alpha));
    }

    public static int blendComponent(int foreground, int foregroundAlpha, int background, int backgroundAlpha, int alpha) {
        // Alpha is zero only when both inputs are fully transparent, and the early return avoids
        // dividing by zero.
        if (alpha == 0) {
            return 0;
        }
        return (((255 - foregroundAlpha) * (background * backgroundAlpha)) + ((foreground * 255) * foregroundAlpha)) / (alpha * 255);
    }
}
