/*
 * A camera's request for a surface of a given resolution. provideSurface answers it: the surface is
 * kept and the camera builds its session again to include it. When the camera is done with the
 * request (finish), a given surface goes back to the provider's consumer on its executor, and an
 * unanswered request runs its cancellation listener instead. primary marks a request for the
 * preview stream itself.
 */
package unnamed;

import android.util.Size;
import android.view.Surface;

import java.util.concurrent.Executor;

public final class SurfaceRequest {
    public final Size resolution;
    public final CameraRepository camera;
    public boolean primary = true;
    public Surface surface;
    public Executor doneExecutor;
    public Consumer onDone;
    public Executor cancelExecutor;
    public Runnable cancelListener;

    public SurfaceRequest(Size resolution, CameraRepository camera) {
        this.resolution = resolution;
        this.camera = camera;
    }

    public void provideSurface(Surface surface, Executor executor, Consumer onDone) {
        this.surface = surface;
        this.doneExecutor = executor;
        this.onDone = onDone;
        camera.configure();
    }

    public void addCancellationListener(Executor executor, Runnable listener) {
        cancelExecutor = executor;
        cancelListener = listener;
    }

    public void finish() {
        Surface given = surface;
        if (given != null) {
            if (onDone != null) {
                doneExecutor.execute(() -> onDone.accept(given));
            }
        } else if (cancelListener != null) {
            cancelExecutor.execute(cancelListener);
        }
    }
}
