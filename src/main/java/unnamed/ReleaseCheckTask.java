/*
 * Members-only piece of the bundled camera library: the check that finishes a camera's release,
 * run as CallbackTask kind 5.
 */
package unnamed;

public final class ReleaseCheckTask {
    public CameraController camera;
}
