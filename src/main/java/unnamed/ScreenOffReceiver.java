/*
 * Registered by PhoenicianApp for ACTION_SCREEN_OFF: turning the screen off locks the app.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ScreenOffReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        AppState.lock();
    }
}
