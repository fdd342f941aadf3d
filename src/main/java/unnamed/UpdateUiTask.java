/*
 * Runs on UpdateActivity's UI thread after the install worker (DispatchTask kind 23) gives up.
 * Kind 0: the APK's package info could not be read, so there is no usable update and the screen
 * closes, as onCreate does when the extras do not resolve. Kind 1: the write was refused or the
 * session failed, and the failure message is shown.
 */
package unnamed;

import chat.phoenician.engine.UpdateActivity;

public final class UpdateUiTask implements Runnable {
    public final UpdateActivity activity;
    public final byte kind;

    public UpdateUiTask(UpdateActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                activity.finish();
                return;
            default:
                activity.showFailure(null);
        }
    }
}
