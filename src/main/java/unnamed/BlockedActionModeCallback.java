/*
 * Refuses every text action mode (copy, paste, select) on the PIN fields: onCreateActionMode
 * returns false, so no menu appears. The kind byte the screens pass makes no difference.
 */
package unnamed;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

public final class BlockedActionModeCallback implements ActionMode.Callback {
    public BlockedActionModeCallback(byte kind) {
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
