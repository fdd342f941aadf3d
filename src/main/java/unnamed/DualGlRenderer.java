/*
 * Members-only piece of the bundled camera library: the GL renderer of a FrameSource, with its two
 * input texture ids and the thread it runs on. It draws nothing here, so a registered output needs
 * no record.
 */
package unnamed;

import android.view.Surface;

public final class DualGlRenderer {
    public boolean initialized;
    public Thread glThread;
    public int primaryTextureId;
    public int secondaryTextureId;

    public void registerOutput(Surface surface) {
    }
}
