/*
 * PIN attempt limits kept in the "attempts" preferences: failures, until_elapsed and boot. The first
 * four failures cost nothing; from the fifth on, each failure makes the next attempt wait 30
 * seconds. The wait is measured on SystemClock.elapsedRealtime(), which restarts at boot, so after a
 * reboot (another Settings.Global.BOOT_COUNT) the whole wait counts again from the boot. Also:
 * secureView, which every screen applies to its root view before setContentView, so that touches
 * through another app's overlay are ignored; traceName and getFuture for the camera library.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;

public final class AttemptLimiter {
    public static final int FREE_ATTEMPTS = 4;
    public static final long WAIT_MS = 30_000L;

    public static void secureView(View root) {
        root.setFilterTouchesWhenObscured(true);
    }

    // Whole seconds (rounded up) before the next attempt may be made; 0 when it may be made now.
    public static long lockoutRemaining(Activity activity) {
        SharedPreferences attempts = activity.getSharedPreferences("attempts", Context.MODE_PRIVATE);
        int failures = attempts.getInt("failures", 0);
        long until = attempts.getLong("until_elapsed", 0);
        if (attempts.getLong("boot", -1) != currentBoot(activity)) {
            until = waitAfter(failures);
        }
        long remaining = until - SystemClock.elapsedRealtime();
        return remaining <= 0 ? 0 : (remaining + 999) / 1000;
    }

    // The record to store if the attempt about to be made fails.
    public static AttemptState nextState(Activity activity) {
        int failures = activity.getSharedPreferences("attempts", Context.MODE_PRIVATE).getInt("failures", 0) + 1;
        return new AttemptState(failures, SystemClock.elapsedRealtime() + waitAfter(failures),
                currentBoot(activity));
    }

    public static long waitAfter(int failures) {
        return failures > FREE_ATTEMPTS ? WAIT_MS : 0;
    }

    public static long currentBoot(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.BOOT_COUNT, 0);
    }

    // Trace section names are limited to 127 characters.
    public static String traceName(String name) {
        return name.length() <= 127 ? name : name.substring(0, 127);
    }

    // A future completed through a Completer that the resolver, a FutureBase, is armed with; a
    // resolver that throws fails the future at once.
    public static SurfaceListener getFuture(FutureBase resolver) {
        Completer completer = new Completer();
        SurfaceListener future = new SurfaceListener(completer);
        completer.future = future;
        try {
            resolver.arm(completer);
        } catch (Exception e) {
            future.fail(e);
        }
        return future;
    }
}
