/*
 * Members-only piece of the bundled camera library: a surface event as SurfaceEventDispatcher
 * reports it, made from a code (3 or 4) and the surface. No consumer reads either, so it keeps
 * neither.
 */
package unnamed;

import android.view.Surface;

public final class Frame {
    public Frame(int code, Surface surface) {
    }
}
