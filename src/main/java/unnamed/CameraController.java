/*
 * Members-only piece of the bundled camera library: a camera as CallbackTask kinds 1 and 3-5 and
 * DispatchTask kinds 5 and 6 see it: its state, error code, reopener, pending sessions, pipeline and
 * use case attach state. It holds no camera device, so opening, closing, releasing and updating the
 * session have nothing to act on; log writes to the system log.
 */
package unnamed;

import android.hardware.camera2.CameraDevice;
import java.util.HashMap;
import java.util.Map;

public final class CameraController {
    public boolean closingAfterConfig;
    public boolean configAndCloseQueued;
    public int state;
    public int errorCode;
    public CameraReopener reopener;
    public final Map pendingSessions = new HashMap();
    public SessionPipeline pipeline;
    public UseCaseAttachState attachState;

    // The name of a CameraDevice.StateCallback error code.
    public static String errorName(int errorCode) {
        switch (errorCode) {
            case CameraDevice.StateCallback.ERROR_CAMERA_IN_USE: return "ERROR_CAMERA_IN_USE";
            case CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE: return "ERROR_MAX_CAMERAS_IN_USE";
            case CameraDevice.StateCallback.ERROR_CAMERA_DISABLED: return "ERROR_CAMERA_DISABLED";
            case CameraDevice.StateCallback.ERROR_CAMERA_DEVICE: return "ERROR_CAMERA_DEVICE";
            case CameraDevice.StateCallback.ERROR_CAMERA_SERVICE: return "ERROR_CAMERA_SERVICE";
            default: return "UNKNOWN ERROR";
        }
    }

    // One key per pipeline object, under which attachState lists it.
    public static String pipelineKey(SessionPipeline pipeline) {
        return "SessionPipeline" + pipeline.hashCode();
    }

    public void log(String message, Throwable error) {
        android.util.Log.d("CameraController", message, error);
    }

    public void tryOpen(boolean fromScheduledReopen) {
    }

    public void tryForceOpen(boolean fromScheduledReopen) {
    }

    public void finishClose() {
    }

    public void finishRelease() {
    }

    public void updateSession() {
    }
}
