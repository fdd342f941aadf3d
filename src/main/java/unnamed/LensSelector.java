/*
 * Chooses the camera to open by the direction its lens faces; DEFAULT takes the first back-facing
 * camera. select throws IllegalArgumentException when no camera faces that way.
 */
package unnamed;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

public final class LensSelector {
    public static final LensSelector DEFAULT = new LensSelector(CameraCharacteristics.LENS_FACING_BACK);

    public final int facing;

    public LensSelector(int facing) {
        this.facing = facing;
    }

    public String select(CameraManager manager) throws CameraAccessException {
        for (String id : manager.getCameraIdList()) {
            Integer lens = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
            if (lens != null && lens == facing) {
                return id;
            }
        }
        throw new IllegalArgumentException("No available camera can be found");
    }
}
