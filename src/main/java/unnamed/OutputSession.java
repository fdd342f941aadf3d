/*
 * Members-only piece of the bundled camera library: the session an OutputRequest delivers through,
 * closed by ModeRunnable. It holds nothing here, so closing has nothing to free.
 */
package unnamed;

public final class OutputSession {
    public void close() {
    }
}
