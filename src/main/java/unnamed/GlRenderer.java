/*
 * Members-only piece of the bundled camera library: the GL renderer of a SingleSurfaceProcessor,
 * with its input texture id and the thread it runs on. It draws nothing here, so a registered output
 * needs no record.
 */
package unnamed;

import android.view.Surface;

public final class GlRenderer {
    public boolean initialized;
    public Thread glThread;
    public int textureId;

    public void registerOutput(Surface surface) {
    }
}
