/*
 * What BarcodeReader.decodeInternal found: the text the code carries.
 */
package unnamed;

public final class DecodeResult {
    public final String text;

    public DecodeResult(String text) {
        this.text = text;
    }
}
