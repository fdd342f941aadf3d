/*
 * Members-only piece of the bundled camera library: reopens a CameraController after an error.
 * Nothing runs a reopen timer here, so schedule has nothing to start, and no reopen is ever forced.
 */
package unnamed;

public final class CameraReopener {
    public CameraController camera;

    public void schedule() {
    }

    public boolean shouldForceOpen() {
        return false;
    }
}
