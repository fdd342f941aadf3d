/*
 * Releases a frame source's texture and surface when invoked as a Consumer, ignoring the argument,
 * then lowers the source's active surface count and notifies it.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public final class SurfaceReleaser implements Consumer {
    public final FrameSource frameSource;
    public final SurfaceTexture surfaceTexture;
    public final Surface surface;

    public SurfaceReleaser(FrameSource frameSource, SurfaceTexture surfaceTexture, Surface surface) {
        this.frameSource = frameSource;
        this.surfaceTexture = surfaceTexture;
        this.surface = surface;
    }

    @Override // unnamed.Consumer
    public final void accept(Object obj) {
        FrameSource frameSource = this.frameSource;
        SurfaceTexture surfaceTexture = this.surfaceTexture;
        Surface surface = this.surface;
        // Clearing the listener first stops frame callbacks from arriving for a texture that is
        // being released.
        surfaceTexture.setOnFrameAvailableListener(null);
        surfaceTexture.release();
        surface.release();
        // The count is lowered before releaseIfDone so that check sees the new value.
        int count = frameSource.activeSurfaceCount - 1;
        frameSource.activeSurfaceCount = count;
        frameSource.releaseIfDone();
    }
}
