/*
 * Members-only piece of the bundled camera library: throwNullError throws the NullPointerException
 * for a missing required value, and log writes one line to the system log.
 */
package unnamed;

public final class CameraLogger {
    public static void throwNullError(String message) {
        throw new NullPointerException(message);
    }

    public static void log(String message) {
        Log.debug("CameraLogger", message);
    }
}
