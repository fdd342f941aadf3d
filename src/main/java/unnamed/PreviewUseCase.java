/*
 * The preview use case. Once its camera is open it asks the surface provider (through settings,
 * the executor the provider is called on) for a surface of the camera's resolution; the surface the
 * provider gives joins the camera's session. reset lets go of the current request: a given surface
 * is handed back, an unanswered request is cancelled.
 */
package unnamed;

import android.util.Size;
import android.view.Surface;

import java.util.concurrent.Executor;

public final class PreviewUseCase {
    // The surface provider is asked on the thread that opens the camera, the main thread.
    public static final Object DEFAULT_SETTINGS = Executor2.getInstance();

    public Object settings;
    public PreviewSurfaceProvider surfaceProvider;
    public CameraRepository camera;
    public SurfaceRequest request;
    public Object currentConfig;
    public StreamSettings streamSpec;

    // A preview has no options to keep (PreviewOptions).
    public PreviewUseCase(PreviewOptions options) {
    }

    public void setSurfaceProvider(PreviewSurfaceProvider provider) {
        surfaceProvider = provider;
    }

    public Object getCamera() {
        return camera;
    }

    public void requestSurface(Size resolution, CameraRepository camera) {
        reset();
        request = new SurfaceRequest(resolution, camera);
        ((Executor) settings).execute(new DispatchTask(surfaceProvider, request, (byte) 17));
    }

    // The surface given for the current request, or null.
    public Surface surface() {
        SurfaceRequest current = request;
        return current == null ? null : current.surface;
    }

    public void reset() {
        if (request != null) {
            request.finish();
            request = null;
        }
    }

    public void detach() {
        reset();
        camera = null;
    }

    // Asks again, at the same size, for the camera being reset.
    public void resetPipeline(PreviewSettings config, StreamSettings spec) {
        if (request != null) {
            requestSurface(request.resolution, camera);
        }
    }

    public void notifyReset() {
        if (camera != null) {
            camera.configure();
        }
    }
}
