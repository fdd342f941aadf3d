/*
 * Members-only piece of the bundled camera library: a surface event as SurfaceEventDispatcher
 * reports it, a code (3 or 4) and the surface.
 */
package unnamed;

import android.view.Surface;

public final class Frame {
    public final int code;
    public final Surface surface;

    public Frame(int code, Surface surface) {
        this.code = code;
        this.surface = surface;
    }
}
