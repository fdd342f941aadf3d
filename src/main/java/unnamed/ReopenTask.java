/*
 * Members-only piece of the bundled camera library: a scheduled reopen of a camera, run as
 * CallbackTask kind 3 unless cancelled.
 */
package unnamed;

public final class ReopenTask {
    public boolean cancelled;
    public CameraReopener owner;
}
