/*
 * The barcode formats a BarcodeReader can be told to look for; each constant stands for the zxing
 * format of the same name.
 */
package unnamed;

public enum BarcodeFormat {
    QR_CODE;

    public final com.google.zxing.BarcodeFormat toZxing() {
        return com.google.zxing.BarcodeFormat.valueOf(name());
    }
}
