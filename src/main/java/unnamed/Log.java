/*
 * App-wide context and visibility: context is the application, set by PhoenicianApp; foreground is
 * true while MainActivity is resumed, and engine notices are posted only while it is false. debug
 * writes one line to the system log for the bundled camera library.
 */
package unnamed;

import android.content.Context;

public final class Log {
    public static boolean foreground;
    public static Context context;

    public static void debug(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
