/*
 * Members-only piece of the bundled camera library: an on-screen flash that can be cleared.
 */
package unnamed;

public interface FlashUi {
    void clear();
}
