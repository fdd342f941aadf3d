/*
 * Keeps fixed-size count, bin, weight and score arrays for a balancing step, together with static
 * helpers that nudge one bin up or down according to per-bin error values and test whether four
 * counts fall within the accepted proportions. No instance method here uses the arrays, so callers
 * fill and read them.
 */
package unnamed;

public abstract class HistogramBalancer extends CameraPreviewBase {
    public final int[] counts = new int[4];
    public final int[] bins = new int[8];
    public final float[] weights = new float[4];
    public final float[] scores = new float[4];
    /**
     * Each half array has bins.length / 2 = 4 entries.
     */
    public final int[] lowBins = new int[bins.length / 2];
    public final int[] highBins = new int[bins.length / 2];

    /**
     * Decrements the entry whose error is smallest; on ties the first index wins. errors must have
     * at least array.length entries and at least one.
     */
    public static void decrementMinBin(int[] array, float[] errors) {
        int index = 0;
        float min = errors[0];
        int length = array.length;

        for(int i = 1; i < length; ++i) {
            float value = errors[i];
            if (value < min) {
                min = value;
                index = i;
            }
        }

        --array[index];
    }

    /**
     * Increments the entry whose error is largest, with the same tie and length rules as
     * decrementMinBin.
     */
    public static void incrementMaxBin(int[] array, float[] errors) {
        int index = 0;
        float max = errors[0];
        int length = array.length;

        for(int i = 1; i < length; ++i) {
            float value = errors[i];
            if (value > max) {
                max = value;
                index = i;
            }
        }

        ++array[index];
    }

    /**
     * For example, counts {5, 4, 1, 1}: leading 9, ratio 9 / 11 ≈ 0.818, which is inside the
     * range; max 5 < min 1 × 10, so the result is true.
     */
    public static boolean isBalanced(int[] counts) {
        float leading = (float)(counts[0] + counts[1]);
        float ratio = leading / (leading + (float)counts[2] + (float)counts[3]);
        boolean result = false;
        // If all counts are zero the ratio is NaN and both comparisons fail, so the result is
        // false.
        if (ratio >= 0.7916667F && ratio <= 0.89285713F) {
            int narrow = 0;
            int min = Integer.MAX_VALUE;
            int max = Integer.MIN_VALUE;
            int length = counts.length;

            for(int i = 0; i < length; ++i) {
                int value = counts[i];
                if (value > max) {
                    max = value;
                }

                if (value < min) {
                    min = value;
                }
            }

            // A zero count makes min × 10 equal 0, so non-negative counts with any empty bin are
            // never balanced.
            if (max < min * 10) {
                narrow = 1;
            }

            if (narrow != 0) {
                result = true;
            }
        }

        return result;
    }
}
