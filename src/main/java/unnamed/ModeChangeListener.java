/*
 * Follows the set/remove choice on DuressActivity: each change shows the duress PIN fields for
 * set and hides and clears them for remove, through updateDuressVisibility.
 */
package unnamed;

import android.widget.RadioGroup;

import chat.phoenician.engine.DuressActivity;

public final class ModeChangeListener implements RadioGroup.OnCheckedChangeListener {
    public final DuressActivity activity;

    public ModeChangeListener(DuressActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        this.activity.updateDuressVisibility();
    }
}
