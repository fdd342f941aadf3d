/*
 * Gives the preview its surface: handed a SurfaceRequest, it answers with provideSurface once it
 * has a surface of the requested size.
 */
package unnamed;

public interface PreviewSurfaceProvider {
    void onSurfaceRequested(SurfaceRequest request);
}
