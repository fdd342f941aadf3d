/*
 * Forwards a popup window's dismissal to its owner's onPopupDismissed callback and holds no other
 * state.
 */
package unnamed;

import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final PopupOwner owner;

    public PopupDismissListener(PopupOwner popupOwner) {
        this.owner = popupOwner;
    }

    @Override
    public final void onDismiss() {
        this.owner.onPopupDismissed();
    }
}
