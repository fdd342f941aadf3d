/*
 * Unchecked failure of an image step, such as a frame reaching an analysis that is no longer
 * attached; without a message it marks a case that cannot happen.
 */
package unnamed;

public final class ImageException extends RuntimeException {

    public ImageException() {
    }

    public ImageException(String message) {
        super(message);
    }
}
