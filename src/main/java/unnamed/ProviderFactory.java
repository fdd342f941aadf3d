/*
 * Starts the shared camera provider, armed by AttemptLimiter.getFuture under the holder's lock.
 * Only kind 4 exists: it asks the camera service for its camera list and completes the future with a new
 * CameraProviderHandle; a service that cannot answer fails it. Which camera is used is decided at
 * each bind, so a camera added or removed later is seen.
 */
package unnamed;

import android.hardware.camera2.CameraManager;

public final class ProviderFactory implements FutureBase {
    public final byte kind;
    // Where the future being completed is kept.
    public final CameraHolder holder;
    public final ActivityContext context;

    public ProviderFactory(CameraHolder holder, ActivityContext context, byte kind) {
        this.kind = kind;
        this.holder = holder;
        this.context = context;
    }

    @Override
    public final Object arm(Completer completer) {
        try {
            context.context.getSystemService(CameraManager.class).getCameraIdList();
            completer.complete(new CameraProviderHandle());
        } catch (Exception e) {
            completer.setException(e);
        }
        return "CameraProvider-initialize";
    }
}
