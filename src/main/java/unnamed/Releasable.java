/*
 * Members-only piece of the bundled camera library: something released once it is no longer needed,
 * such as SurfaceState's pending releasable.
 */
package unnamed;

public interface Releasable {
    void release();
}
