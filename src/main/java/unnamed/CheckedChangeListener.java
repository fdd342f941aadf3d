/*
 * Records a switch's new checked state under its key in the activity's savedStates map, then
 * refreshes the row's status label to match.
 */
package unnamed;

import android.widget.CompoundButton;
import android.widget.TextView;

import chat.phoenician.engine.PinActivity;

import java.util.Map;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final PinActivity activity;
    public final String key;
    public final NetworkRow holder;

    public CheckedChangeListener(PinActivity activity, String key, NetworkRow holder) {
        this.activity = activity;
        this.key = key;
        this.holder = holder;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean enabled) {
        button.getClass();
        Map next = this.activity.savedStates;
        // put replaces any earlier state for the same key, so the map keeps only the latest
        // toggle.
        next.put(this.key, enabled);
        PinCrypto.setLabelEnabled((TextView) this.holder.label, enabled);
    }
}
