/*
 * Click actions of the PIN screen, chosen by kind: 0 submits the PIN, 2 opens the scanner for
 * bridge lines (the result comes back to onActivityResult under request code 3), 3 removes the
 * held bridges (the local sealed copy is emptied, PinActivityCallback kind 5 reads the reply),
 * 4 turns screen lock at unlock on or off for the profile being created.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import chat.phoenician.app.R;
import chat.phoenician.engine.NodeRuntime;
import chat.phoenician.engine.PinActivity;
import chat.phoenician.engine.ScanActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdvancedClickListener implements View.OnClickListener {
    public final byte kind;
    public final PinActivity activity;

    public AdvancedClickListener(PinActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                activity.onSubmit();
                return;
            case 2:
                activity.startActivityForResult(new Intent(activity, ScanActivity.class).putExtra("bridge", true), 3);
                return;
            case 3:
                // One removal at a time; the reply clears the flag.
                if (activity.torRequestPending) return;
                activity.torRequestPending = true;
                try {
                    IoUtils.writeSealed(activity, new byte[0]);
                } catch (Exception ignored) {
                    // The engine still drops them.
                }
                NodeRuntime.postRequest(new PinActivityCallback(activity, (byte) 5), "tor:bridge-remove", "", null);
                return;
            default: {
                // The box keeps showing the stored setting until the engine has taken the change:
                // PinActivityCallback kind 2 checks it; for off, kind 0 reads app:state again,
                // which stores the engine's setting and shows it.
                CheckBox box = activity.screenLockBox;
                boolean on = box.isChecked();
                box.setChecked(!on);
                if (on) {
                    try {
                        KeyManager.ensurePinBindingKey();
                    } catch (Exception keyFailure) {
                        activity.showError(activity.getString(R.string.hardware_error));
                        return;
                    }
                }
                try {
                    String payload = new JSONObject().put("profiles", 0).put("screenLock", on).toString();
                    NodeRuntime.postRequest(new PinActivityCallback(activity, on ? (byte) 2 : (byte) 0), "profile:rekey", payload, new byte[0]);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
