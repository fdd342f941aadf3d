/*
 * The predictive-back callback (API 33 and later) of the screens that take Back over while they
 * show an inner step; the kind byte picks the screen. Kind 0 returns DuressActivity to its first
 * step and kind 2 returns NormalPinActivity to its new-PIN step, as their onBackPressed does while
 * intercepting. Kind 1 gives MainActivity's Back, which walks the WebView's history first.
 */
package unnamed;

import android.app.Activity;
import android.window.OnBackInvokedCallback;

import chat.phoenician.engine.DuressActivity;
import chat.phoenician.engine.MainActivity;
import chat.phoenician.engine.NormalPinActivity;

public final class BackCallback implements OnBackInvokedCallback {
    public final byte kind;
    public final Activity activity;

    public BackCallback(Activity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onBackInvoked() {
        switch (this.kind) {
            case 0:
                ((DuressActivity) this.activity).reset();
                return;
            case 1:
                ((MainActivity) this.activity).onBackPressed();
                return;
            default:
                ((NormalPinActivity) this.activity).resetToFirstStep();
                return;
        }
    }
}
