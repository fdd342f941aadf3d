/*
 * The Close / Cancel / OK button of a screen that has nothing to save: the click finishes the
 * activity it was given. The kind byte tells the screens apart (0 CredentialsActivity, 2
 * ScanActivity, 3 UpdateActivity); each of them only closes.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

public final class CloseClickListener implements View.OnClickListener {
    public final byte kind;
    public final Activity activity;

    public CloseClickListener(Activity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            default:
                this.activity.finish();
                return;
        }
    }
}
