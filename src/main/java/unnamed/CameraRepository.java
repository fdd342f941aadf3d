/*
 * The camera use cases are bound to, one binding at a time. bind attaches the preview and analysis
 * and follows the owner's lifecycle: from STARTED up the camera is opened through camera2, below
 * that it is closed, and DESTROYED unbinds; unbindAll does the same at once. Once open, a capture
 * session repeats a preview request into the analysis reader and, when the preview has given one,
 * the preview surface; configure builds it again whenever either changes. Camera callbacks come on
 * the main thread.
 */
package unnamed;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;

import java.util.ArrayList;

public final class CameraRepository extends CameraDevice.StateCallback implements StateListener {
    // The size both streams ask for; 640x480 is offered by practically every camera.
    public static final Size RESOLUTION = new Size(640, 480);

    public final Handler handler = new Handler(Looper.getMainLooper());
    public LifecycleRegistry lifecycle;
    public CameraManager manager;
    public String cameraId;
    public PreviewUseCase preview;
    public AnalysisUseCase analysis;
    // True from openCamera until the device arrives; cleared by close, so a late device is closed.
    public boolean opening;
    public CameraDevice device;
    // The session being configured, and the one streaming.
    public SessionStateCallback configuring;
    public CameraCaptureSession session;

    public void bind(LifecycleRegistry lifecycle, CameraManager manager, String cameraId,
                     PreviewUseCase preview, AnalysisUseCase analysis) {
        this.manager = manager;
        this.cameraId = cameraId;
        this.preview = preview;
        this.analysis = analysis;
        this.lifecycle = lifecycle;
        preview.camera = this;
        analysis.attach(this);
        lifecycle.addObserver(this);
    }

    public void unbindAll() {
        if (lifecycle == null) return;
        lifecycle.removeObserver(this);
        close();
        preview.detach();
        analysis.detach();
        lifecycle = null;
        preview = null;
        analysis = null;
    }

    @Override
    public void onStateChanged(Object state) {
        LifecycleState current = (LifecycleState) state;
        if (current == LifecycleState.DESTROYED) {
            unbindAll();
        } else if (current.compareTo(LifecycleState.STARTED) >= 0) {
            open();
        } else {
            close();
        }
    }

    public void open() {
        if (opening || device != null) return;
        opening = true;
        try {
            manager.openCamera(cameraId, this, handler);
        } catch (CameraAccessException e) {
            // A camera the system refuses (in use, disabled) stays closed.
            opening = false;
        }
    }

    public void close() {
        opening = false;
        configuring = null;
        if (session != null) {
            session.close();
            session = null;
        }
        if (device != null) {
            device.close();
            device = null;
        }
    }

    @Override
    public void onOpened(CameraDevice camera) {
        if (!opening) {
            camera.close();
            return;
        }
        opening = false;
        device = camera;
        preview.requestSurface(RESOLUTION, this);
        configure();
    }

    @Override
    public void onDisconnected(CameraDevice camera) {
        camera.close();
        if (device == camera) {
            close();
        }
    }

    @Override
    public void onError(CameraDevice camera, int error) {
        onDisconnected(camera);
    }

    public void configure() {
        if (device == null) return;
        ArrayList<Surface> surfaces = new ArrayList<>();
        if (analysis.active) {
            surfaces.add(analysis.reader.getSurface());
        }
        Surface shown = preview.surface();
        if (shown != null) {
            surfaces.add(shown);
        }
        if (session != null) {
            session.close();
            session = null;
        }
        configuring = null;
        if (surfaces.isEmpty()) return;
        configuring = new SessionStateCallback(this, surfaces);
        try {
            device.createCaptureSession(surfaces, configuring, handler);
        } catch (CameraAccessException e) {
            configuring = null;
        }
    }
}
