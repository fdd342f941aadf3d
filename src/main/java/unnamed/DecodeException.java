/*
 * Checked failure of a decode: no code was found in the image, or what was found could not be
 * read.
 */
package unnamed;

public final class DecodeException extends Exception {

    public DecodeException(Throwable cause) {
        super(cause);
    }

    public static DecodeException create() {
        return new DecodeException(null);
    }
}
