/*
 * Click actions of the PIN and credentials screens, chosen by kind: 0 opens the activity class in
 * arg, 1 opens UpdateActivity for the pending update in arg, 2 picks the "given bridges" choice
 * and rebuilds the Tor panel in arg with the bridge field, 3 sends the bridge lines typed in the
 * field in arg as "tor:bridge-set" (ActionCallback kind 6 reads the reply).
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import chat.phoenician.engine.NodeRuntime;
import chat.phoenician.engine.PinActivity;
import chat.phoenician.engine.UpdateActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActionClickListener implements View.OnClickListener {
    public final byte kind;
    public final Activity activity;
    public final Object arg;

    public ActionClickListener(Activity activity, Object arg, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.arg = arg;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                activity.startActivity(new Intent(activity, (Class) arg));
                return;
            case 1: {
                UpdateInfo update = (UpdateInfo) arg;
                activity.startActivity(new Intent(activity, UpdateActivity.class)
                        .putExtra("update.path", update.file.getPath())
                        .putExtra("update.sha256", update.sha256)
                        .putExtra("update.size", update.size)
                        .putExtra("update.versionCode", update.versionCode));
                return;
            }
            case 2: {
                PinActivity pinActivity = (PinActivity) activity;
                pinActivity.bridgeGiven = true;
                pinActivity.buildTorPanel((LinearLayout) arg);
                return;
            }
            default: {
                String text = ((EditText) arg).getText().toString();
                try {
                    String payload = new JSONObject().put("text", text).toString();
                    NodeRuntime.postRequest(new ActionCallback(activity, text, (byte) 6), "tor:bridge-set", payload, null);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
