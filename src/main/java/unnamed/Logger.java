/*
 * Members-only piece of the bundled camera library: error writes one error line to the system
 * log.
 */
package unnamed;

public final class Logger {
    public static void error(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}
