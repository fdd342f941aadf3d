/*
 * Members-only piece of the bundled camera library: a GL processor with two input textures
 * (primary and secondary). It counts its active input surfaces (SurfaceReleaser lowers the count) and
 * keeps each output's surface; once released and with no input left, releaseIfDone closes and
 * forgets the outputs. Nothing draws here, so a new frame needs no work.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import java.util.HashMap;
import java.util.Map;

public final class FrameSource implements SurfaceTexture.OnFrameAvailableListener {
    public boolean released;
    public DualGlRenderer renderer;
    public Scheduler executor;
    public SurfaceTexture primaryTexture;
    public SurfaceTexture secondaryTexture;
    public Handler handler;
    public final Map outputSurfaces = new HashMap();
    public int activeSurfaceCount;

    public void releaseIfDone() {
        if (!released || activeSurfaceCount != 0) return;
        for (Object output : outputSurfaces.keySet()) {
            ((OutputSurface) output).close();
        }
        outputSurfaces.clear();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
    }
}
