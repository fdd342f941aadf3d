/*
 * Members-only piece of the bundled camera library: told that its output closed (CallbackTask
 * kinds above 24).
 */
package unnamed;

public interface OutputListener {
    void notifyClosed();
}
