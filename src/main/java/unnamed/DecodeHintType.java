/*
 * Keys of the hint map handed to BarcodeReader.setHints; each constant stands for the zxing hint of
 * the same name.
 */
package unnamed;

public enum DecodeHintType {
    // Value: a list of BarcodeFormat constants.
    POSSIBLE_FORMATS;

    public final com.google.zxing.DecodeHintType toZxing() {
        return com.google.zxing.DecodeHintType.valueOf(name());
    }
}
