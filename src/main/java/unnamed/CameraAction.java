/*
 * Members-only piece of the bundled camera library: an action bound to a camera, used as a metering
 * session's reset callback and, with kind 0, as the check whether the metering session is attached
 * (ModeTask mode 2).
 */
package unnamed;

public final class CameraAction implements FutureBase {
    public final CameraCore camera;
    public final byte kind;

    public CameraAction(CameraCore camera, byte kind) {
        this.camera = camera;
        this.kind = kind;
    }

    // Kind 0 answers whether the camera's metering session is attached; nothing here attaches one.
    @Override
    public Object arm(Completer completer) {
        completer.complete(Boolean.FALSE);
        return "isMeteringRepeatingAttached";
    }
}
