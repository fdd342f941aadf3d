/*
 * Follows one capture session that CameraRepository.configure asked for. Once configured it
 * becomes the camera's session and repeats a preview request into all its surfaces, unless the
 * camera has asked for another session or closed meanwhile, in which case it is closed.
 */
package unnamed;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.view.Surface;

import java.util.List;

public final class SessionStateCallback extends CameraCaptureSession.StateCallback {
    public final CameraRepository camera;
    public final List<Surface> surfaces;

    public SessionStateCallback(CameraRepository camera, List<Surface> surfaces) {
        this.camera = camera;
        this.surfaces = surfaces;
    }

    @Override
    public void onConfigured(CameraCaptureSession session) {
        if (camera.configuring != this) {
            session.close();
            return;
        }
        camera.configuring = null;
        camera.session = session;
        try {
            CaptureRequest.Builder request = camera.device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            for (Surface surface : surfaces) {
                request.addTarget(surface);
            }
            session.setRepeatingRequest(request.build(), null, camera.handler);
        } catch (CameraAccessException e) {
            // The device went away meanwhile; its callback closes it.
        }
    }

    @Override
    public void onConfigureFailed(CameraCaptureSession session) {
        if (camera.configuring == this) {
            camera.configuring = null;
        }
        session.close();
    }
}
