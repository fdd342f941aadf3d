/*
 * Settings switches, chosen by kind: 1 the update-checks switch of the PIN screen, sent as
 * "updates:write" (PinActivityCallback kind 4 reads the reply and the updates again), 2 the
 * screen-lock switch of the credentials screen, which opens RekeyActivity to turn screen lock at
 * unlock on or off.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;

import chat.phoenician.engine.NodeRuntime;
import chat.phoenician.engine.PinActivity;
import chat.phoenician.engine.RekeyActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class ScreenLockSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final byte kind;
    public final Activity activity;

    public ScreenLockSwitchListener(Activity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        switch (kind) {
            case 1:
                try {
                    String payload = new JSONObject().put("settings", new JSONObject().put("on", checked)).toString();
                    NodeRuntime.postRequest(new PinActivityCallback((PinActivity) activity, (byte) 4), "updates:write", payload, null);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                return;
            default:
                activity.startActivity(new Intent(activity, RekeyActivity.class).putExtra("turnOn", checked));
        }
    }
}
