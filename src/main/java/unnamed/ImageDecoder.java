/*
 * The binary image a BarcodeReader decodes, made from a LuminanceBinarizer's source. The kind picks
 * zxing's binarizer: 2 thresholds each block against its neighbourhood (HybridBinarizer, suited to
 * camera frames); any other kind uses one global histogram threshold.
 */
package unnamed;

import com.google.zxing.Binarizer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

public final class ImageDecoder {
    public final byte kind;
    public final BinaryBitmap bitmap;

    public ImageDecoder(LuminanceBinarizer binarizer, byte kind) {
        this.kind = kind;
        Binarizer zxing;
        switch (this.kind) {
            case 2:
                zxing = new HybridBinarizer(binarizer.source.luminance);
                break;
            default:
                zxing = new GlobalHistogramBinarizer(binarizer.source.luminance);
        }
        bitmap = new BinaryBitmap(zxing);
    }
}
