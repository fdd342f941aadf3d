/*
 * Sets up process-wide state when the application starts. It publishes itself in AppState.app and
 * Log.context, listens for screen-off broadcasts, tracks activity lifecycles, queues a
 * CallbackTask on NodeRuntime.mainHandler and adds a KeyStoreLoader to AppState.listeners.
 */
package chat.phoenician.engine;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import unnamed.ActivityLifecycleTracker;
import unnamed.AppState;
import unnamed.CallbackTask;
import unnamed.KeyStoreLoader;
import unnamed.Log;
import unnamed.ScreenOffReceiver;
import unnamed.SpecTemplate;

/** Application-level singleton that registers global receivers on startup. */
public final class PhoenicianApp extends android.app.Application {

  @Override public void onCreate() {
    super.onCreate();
    AppState.app = this;
    ScreenOffReceiver receiver = new ScreenOffReceiver();
    // RECEIVER_NOT_EXPORTED exists only from API 33, so older versions use the two-argument
    // overload.
    if (Build.VERSION.SDK_INT >= 33)
      registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_OFF),
        Context.RECEIVER_NOT_EXPORTED);
    else
      registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
    Log.context = this;
    NodeRuntime.mainHandler.post(
      new CallbackTask(new SpecTemplate((byte) 4), (byte) 19));
    AppState.listeners.add(new KeyStoreLoader((byte) 1));
  }
}
