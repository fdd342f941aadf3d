/*
 * Releases a SingleSurfaceProcessor's input texture and surface when the surface request is done
 * with them (invoked as a Consumer, ignoring the argument), then lowers the processor's input count
 * and lets it release if that was the last one. FrameSource's counterpart is SurfaceReleaser.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public final class SurfaceCleanup implements Consumer {
    public final SingleSurfaceProcessor processor;
    public final SurfaceTexture texture;
    public final Surface surface;

    public SurfaceCleanup(SingleSurfaceProcessor processor, SurfaceRequest request, SurfaceTexture texture, Surface surface) {
        this.processor = processor;
        this.texture = texture;
        this.surface = surface;
    }

    @Override // unnamed.Consumer
    public final void accept(Object value) {
        texture.setOnFrameAvailableListener(null);
        texture.release();
        surface.release();
        processor.inputCount--;
        processor.releaseIfDone();
    }
}
