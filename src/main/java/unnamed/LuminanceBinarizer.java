/*
 * Holds the luminance source an ImageDecoder binarizes, with the histogram state of a global
 * histogram binarizer (luminances, 32 buckets) that ScanActivity sets up. The binarizing itself is
 * done by zxing when ImageDecoder builds its bitmap.
 */
package unnamed;

public final class LuminanceBinarizer {
    public static final byte[] EMPTY = new byte[0];

    public PlanarSource source;
    public byte[] luminances;
    public int[] buckets;
}
