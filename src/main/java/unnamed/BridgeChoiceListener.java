/*
 * A built-in bridge choice (none, obfs4, snowflake) on the Tor panel: it replaces a given-bridges
 * choice, is stored under "bridge" and sent with "tor:write"; once the engine has taken it, the
 * panel is rebuilt.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import chat.phoenician.engine.PinActivity;

import org.json.JSONException;

public final class BridgeChoiceListener implements View.OnClickListener, SettingsCallback {
    public final PinActivity activity;
    public final String value;
    public final LinearLayout panel;

    public BridgeChoiceListener(PinActivity activity, String value, LinearLayout panel) {
        this.activity = activity;
        this.value = value;
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        activity.bridgeGiven = false;
        try {
            activity.torSettings.put("bridge", value);
            activity.writeTorSettings(this);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void run() {
        activity.buildTorPanel(panel);
    }
}
