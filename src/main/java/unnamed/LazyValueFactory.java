/*
 * Initializer of PinActivity's tintProvider (kind 6): the tint of its switches and radio buttons,
 * the accent colour when checked and the dim text colour otherwise.
 */
package unnamed;

import android.content.res.ColorStateList;

import chat.phoenician.app.R;
import chat.phoenician.engine.PinActivity;

public final class LazyValueFactory implements ResultCallback {
    public final PinActivity activity;

    public LazyValueFactory(PinActivity activity, byte kind) {
        this.activity = activity;
    }

    @Override
    public final Object onResult(Object unused) {
        int[][] states = new int[][]{new int[]{android.R.attr.state_checked}, new int[0]};
        int[] colors = new int[]{activity.getColor(R.color.accent), activity.getColor(R.color.text_dim)};
        return new ColorStateList(states, colors);
    }
}
