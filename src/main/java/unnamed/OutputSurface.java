/*
 * Members-only piece of the bundled camera library: an output of a GL processor. Nothing here gives
 * it a surface, so getSurface has none to hand out and close has nothing to free.
 */
package unnamed;

import android.view.Surface;

public final class OutputSurface {
    public void close() {
    }

    public Surface getSurface(Scheduler executor, OutputCallback callback) {
        return null;
    }
}
