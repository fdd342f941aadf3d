/*
 * Members-only piece of the bundled camera library: a capture use case's pending picture requests,
 * aborted by ModeTask mode 0. It holds no requests here, so aborting has nothing to cancel.
 */
package unnamed;

public final class PictureRequests {
    public void abort() {
    }
}
