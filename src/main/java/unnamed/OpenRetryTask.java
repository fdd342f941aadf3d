/*
 * Members-only piece of the bundled camera library: a retry of opening a camera, run as CallbackTask
 * kind 4.
 */
package unnamed;

public final class OpenRetryTask {
    public CameraController camera;
}
