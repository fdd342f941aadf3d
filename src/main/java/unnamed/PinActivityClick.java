/*
 * The Tor settings button on the PIN screen (kind 1, the only one): opens the advanced panel,
 * bridgePanel, below it in torPanel and builds it, or closes it when open.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import chat.phoenician.engine.PinActivity;

public final class PinActivityClick implements View.OnClickListener {
    public final PinActivity activity;

    public PinActivityClick(PinActivity activity, byte kind) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.bridgePanel != null) {
            activity.torPanel.removeView(activity.bridgePanel);
            activity.bridgePanel = null;
            return;
        }
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        activity.bridgePanel = panel;
        activity.buildTorPanel(panel);
        activity.torPanel.addView(panel);
    }
}
