/*
 * Members-only piece of the bundled menu library: told by PopupDismissListener when its popup
 * window is dismissed.
 */
package unnamed;

public interface PopupOwner {
    void onPopupDismissed();
}
