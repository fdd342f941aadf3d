/*
 * Members-only piece of the bundled camera library: an action bound to a camera, used as a metering
 * session's reset callback and, with kind 0, as the check whether the metering session is attached
 * (ModeTask mode 2). Every kind is armed alike.
 */
package unnamed;

public final class CameraAction implements FutureBase {
    public final CameraCore camera;

    public CameraAction(CameraCore camera, byte kind) {
        this.camera = camera;
    }

    // Answers whether the camera's metering session is attached; nothing here attaches one.
    @Override
    public Object arm(Completer completer) {
        completer.complete(Boolean.FALSE);
        return "isMeteringRepeatingAttached";
    }
}
