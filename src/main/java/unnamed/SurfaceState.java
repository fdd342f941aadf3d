/*
 * What a texture-backed preview keeps about its surface: the resource to release with it, the
 * future and request it was given for, and the current request with its size.
 */
package unnamed;

import android.util.Size;

public final class SurfaceState {
    public Releasable releasable;
    public SurfaceListener listener;
    public SurfaceHandle request;
    public SurfaceRequest currentRequest;
    public Size currentSize;
}
