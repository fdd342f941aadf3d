/*
 * Reads barcodes with zxing's MultiFormatReader. setHints turns the hint map (DecodeHintType keys;
 * lists of BarcodeFormat under POSSIBLE_FORMATS) into zxing's and sets up the readers; null sets
 * them up for every format. readers stays null until the first setHints. decodeInternal returns the
 * text of the code found in the image or throws DecodeException; reset clears the state of the last
 * decode.
 */
package unnamed;

import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class BarcodeReader {
    public final MultiFormatReader delegate = new MultiFormatReader();
    // The hints the readers were set up with, or an empty map for every format.
    public Object readers;

    public void setHints(Map hints) {
        Map<com.google.zxing.DecodeHintType, Object> converted = new EnumMap<>(com.google.zxing.DecodeHintType.class);
        if (hints != null) {
            for (Object entry : hints.entrySet()) {
                Object key = ((Map.Entry) entry).getKey();
                Object value = ((Map.Entry) entry).getValue();
                if (key == DecodeHintType.POSSIBLE_FORMATS) {
                    List<com.google.zxing.BarcodeFormat> formats = new ArrayList<>();
                    for (Object format : (List) value) {
                        formats.add(((BarcodeFormat) format).toZxing());
                    }
                    value = formats;
                }
                converted.put(((DecodeHintType) key).toZxing(), value);
            }
        }
        delegate.setHints(converted);
        readers = converted;
    }

    public DecodeResult decodeInternal(ImageDecoder image) throws DecodeException {
        try {
            Result result = delegate.decodeWithState(image.bitmap);
            return new DecodeResult(result.getText());
        } catch (ReaderException unreadable) {
            throw new DecodeException(unreadable);
        }
    }

    public void reset() {
        delegate.reset();
    }
}
