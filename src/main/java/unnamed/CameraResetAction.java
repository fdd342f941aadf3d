/*
 * Members-only piece of the bundled camera library: the reset of one use case (id, session and use
 * case configuration, stream spec, use case types) that ModeTask mode 2 queues on the camera's
 * executor. CameraCore keeps no per-use-case state here, so running it changes nothing and it keeps
 * none of what it is given.
 */
package unnamed;

import java.util.List;

public final class CameraResetAction implements Runnable {
    public CameraResetAction(CameraCore camera, String id, SessionSetup sessionConfig, UseCaseSettings useCaseConfig, Object streamSpec, List types, byte kind) {
    }

    @Override
    public final void run() {
    }
}
