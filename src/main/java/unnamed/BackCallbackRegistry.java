/*
 * API 33 helpers kept apart so older releases never load the classes they name: register adds a
 * BackCallback to an activity's OnBackInvokedDispatcher at the default priority, and extraIntent
 * reads the typed Intent extra (EXTRA_INTENT) that the package installer hands back.
 */
package unnamed;

import android.content.Intent;
import android.window.OnBackInvokedDispatcher;

public final class BackCallbackRegistry {

    public static void register(OnBackInvokedDispatcher dispatcher, BackCallback callback) {
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
    }

    public static Object extraIntent(Intent intent) {
        return intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    }
}
