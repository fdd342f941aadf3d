/*
 * The app-wide lock state. unlocked is set by unlock() once a PIN has opened a profile, and cleared
 * by lock() or reset(); every screen reads it, and TransportService keeps its notification only
 * while it is set. lock() (screen off, the idle timeout, the notification's Lock action) calls each
 * listener of the one set: the KeyStoreLoader that PhoenicianApp adds tells the engine, and each open
 * screen's LockCallback closes that screen. reset() only forgets the unlock, for flows that restart
 * the PIN screen themselves. Every user interaction re-arms the idle timer on handler.
 */
package unnamed;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import chat.phoenician.engine.TransportService;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public final class AppState {
    // An unlocked app left without interaction for five minutes locks itself.
    public static final long IDLE_TIMEOUT_MS = 5 * 60 * 1000L;

    public static boolean unlocked;
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static Application app;
    // Lock listeners, each run once per lock, in the order they were added.
    public static final LinkedHashSet<Runnable> listeners = new LinkedHashSet<>();
    // Kept by ActivityLifecycleTracker.
    public static int startedActivities;
    // Posted on handler while unlocked; it locks the app when it runs.
    public static final KeyStoreLoader idleTimeout = new KeyStoreLoader((byte) 0);

    public static void lock() {
        // Locking a locked app does nothing.
        if (!unlocked) return;
        unlocked = false;
        handler.removeCallbacks(idleTimeout);
        // A copy, so a listener may remove itself while the set is walked.
        for (Runnable listener : new ArrayList<>(listeners)) {
            listener.run();
        }
        updateService();
    }

    public static void unlock() {
        unlocked = true;
        noteUserActivity();
        updateService();
    }

    public static void reset() {
        unlocked = false;
        handler.removeCallbacks(idleTimeout);
        updateService();
    }

    // Restarts the idle timer; while locked there is none.
    public static void noteUserActivity() {
        handler.removeCallbacks(idleTimeout);
        if (unlocked) {
            handler.postDelayed(idleTimeout, IDLE_TIMEOUT_MS);
        }
    }

    public static void addLockListener(Runnable listener) {
        listeners.add(listener);
    }

    public static void removeLockListener(Runnable listener) {
        listeners.remove(listener);
    }

    // Coming to the front or leaving it counts as user activity.
    public static void onStartedCountChanged() {
        noteUserActivity();
    }

    // The service posts its notification while unlocked; otherwise it is stopped.
    private static void updateService() {
        Intent intent = new Intent(app, TransportService.class);
        if (unlocked) {
            app.startForegroundService(intent);
        } else {
            app.stopService(intent);
        }
    }
}
