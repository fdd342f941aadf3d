/*
 * The binary image a BarcodeReader decodes, made from a LuminanceBinarizer's source by zxing's
 * HybridBinarizer, which thresholds each block against its neighbourhood (suited to camera frames).
 * Only kind 2 exists.
 */
package unnamed;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.common.HybridBinarizer;

public final class ImageDecoder {
    public final BinaryBitmap bitmap;

    public ImageDecoder(LuminanceBinarizer binarizer, byte kind) {
        bitmap = new BinaryBitmap(new HybridBinarizer(binarizer.source.luminance));
    }
}
