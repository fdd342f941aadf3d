/*
 * A no-argument callback for the activities and the rekey flow. Kinds 0 to 7 are lock listeners
 * registered with AppState: each finishes its screen (0 AfterCreateActivity, 1 CredentialsActivity,
 * 2 DuressActivity, 4 NewIdentityActivity, 5 NormalPinActivity, 6 ScanActivity, 7 RekeyActivity),
 * while MainActivity's (3) hands over to PinActivity, and only while it is visible: its onResume
 * runs it again when it comes back to a locked app. Kind 8 zeroes each PIN buffer of its list.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import chat.phoenician.engine.MainActivity;
import chat.phoenician.engine.PinActivity;

import java.util.List;

public final class LockCallback implements Runnable {
    public final Object target;
    public final byte kind;

    public LockCallback(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 3: {
                MainActivity activity = (MainActivity) this.target;
                if (activity.visible) {
                    activity.startActivity(new Intent(activity, PinActivity.class));
                    activity.finish();
                }
                return;
            }
            case 8:
                new ChooserState((List) this.target, this.kind).release();
                return;
            default:
                ((Activity) this.target).finish();
        }
    }
}
