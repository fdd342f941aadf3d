/*
 * The Close / Cancel / OK button of a screen that has nothing to save: the click finishes the
 * activity it was given. The kind byte the screens pass (0 CredentialsActivity, 2 ScanActivity,
 * 3 UpdateActivity) makes no difference.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

public final class CloseClickListener implements View.OnClickListener {
    public final Activity activity;

    public CloseClickListener(Activity activity, byte kind) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
