/*
 * Members-only piece of the bundled camera library: a capture session and the completer that
 * CallbackTask kind 0 completes once.
 */
package unnamed;

public final class CameraSession {
    public Completer completer;
}
