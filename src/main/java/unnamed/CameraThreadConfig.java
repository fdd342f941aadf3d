/*
 * Immutable value pairing the executor that runs camera work with the Handler used for scheduling.
 * Both must be non-null; equality, hashing and the string form are all derived from the two
 * fields.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;

public final class CameraThreadConfig {

    public final Executor cameraExecutor;

    public final Handler schedulerHandler;

    /**
     * The executor is checked first, so when both arguments are null the error names
     * cameraExecutor.
     */
    public CameraThreadConfig(Executor cameraExecutor, Handler schedulerHandler) {
        if (cameraExecutor == null) {
            CameraLogger.throwNullError("Null cameraExecutor");
            throw null;
        } else {
            this.cameraExecutor = cameraExecutor;
            if (schedulerHandler == null) {
                CameraLogger.throwNullError("Null schedulerHandler");
                throw null;
            } else {
                this.schedulerHandler = schedulerHandler;
            }
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof CameraThreadConfig) {
            CameraThreadConfig other = (CameraThreadConfig)o;
            // Two configs are equal only when both their executor and their handler are equal by
            // their own equals.
            if (this.cameraExecutor.equals(other.cameraExecutor) && this.schedulerHandler.equals(other.schedulerHandler)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final int hashCode() {
        // The executor hash is mixed with the constant 1000003, multiplied by it again, and then
        // XORed with the handler hash, so swapping the two objects changes the result.
        return (this.cameraExecutor.hashCode() ^ 1000003) * 1000003 ^ this.schedulerHandler.hashCode();
    }

    @Override
    public final String toString() {
        return "CameraThreadConfig{cameraExecutor=" + this.cameraExecutor + ", schedulerHandler=" + this.schedulerHandler + "}";
    }
}
