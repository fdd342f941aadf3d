/*
 * The direct/Tor switch on the PIN screen (kind 0, the only one): the hint, the Tor panel and
 * the spoken state follow it.
 */
package unnamed;

import android.widget.CompoundButton;

import chat.phoenician.engine.PinActivity;

public final class PinActivityLongClick implements CompoundButton.OnCheckedChangeListener {
    public final PinActivity activity;

    public PinActivityLongClick(PinActivity activity, byte kind) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.updateHalfState(checked);
    }
}
