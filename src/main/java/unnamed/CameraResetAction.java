/*
 * Members-only piece of the bundled camera library: the reset of one use case (id, session and use
 * case configuration, stream spec, use case types) that ModeTask mode 2 queues on the camera's
 * executor. CameraCore keeps no per-use-case state here, so running it changes nothing.
 */
package unnamed;

import java.util.List;

public final class CameraResetAction implements Runnable {
    public final CameraCore camera;
    public final String id;
    public final SessionSetup sessionConfig;
    public final UseCaseSettings useCaseConfig;
    public final Object streamSpec;
    public final List types;
    public final byte kind;

    public CameraResetAction(CameraCore camera, String id, SessionSetup sessionConfig, UseCaseSettings useCaseConfig, Object streamSpec, List types, byte kind) {
        this.camera = camera;
        this.id = id;
        this.sessionConfig = sessionConfig;
        this.useCaseConfig = useCaseConfig;
        this.streamSpec = streamSpec;
        this.types = types;
        this.kind = kind;
    }

    @Override
    public final void run() {
    }
}
