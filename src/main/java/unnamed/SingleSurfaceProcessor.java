/*
 * Members-only piece of the bundled camera library: a GL processor with one input texture. It
 * counts its input surfaces and keeps each output's surface; once released and with no input left,
 * releaseIfDone closes and forgets the outputs. Nothing draws here, so a new frame needs no work.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import java.util.HashMap;
import java.util.Map;

public final class SingleSurfaceProcessor implements SurfaceTexture.OnFrameAvailableListener {
    public boolean released;
    public int inputCount;
    public GlRenderer renderer;
    public Scheduler executor;
    public Handler handler;
    public final Map outputSurfaces = new HashMap();

    public void releaseIfDone() {
        if (!released || inputCount != 0) return;
        for (Object output : outputSurfaces.keySet()) {
            ((OutputSurface) output).close();
        }
        outputSurfaces.clear();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
    }
}
