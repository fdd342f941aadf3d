/*
 * The process-wide camera provider. context is the app context it works in (set for each scan by
 * ScanFunction kind 0), and cameras the binding of use cases to a lifecycle. bindToLifecycle picks
 * the camera with the selector (throwing when there is none) and binds the preview and analysis to
 * the owner's lifecycle.
 */
package unnamed;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

import chat.phoenician.engine.ScanActivity;

public final class CameraProviderHandle {
    public final CameraRepository cameras = new CameraRepository();
    public Context context;

    // Mode 0, one camera at a time, is the only mode there is, so nothing changes.
    public void setMode(int mode) {
    }

    public void bindToLifecycle(LifecycleOwner owner, LensSelector selector, PreviewUseCase preview,
                                AnalysisUseCase analysis) throws CameraAccessException {
        CameraManager manager = context.getSystemService(CameraManager.class);
        String cameraId = selector.select(manager);
        // The scan screen is the only lifecycle owner; it drives its own registry.
        cameras.bind(((ScanActivity) owner).lifecycle, manager, cameraId, preview, analysis);
    }
}
