/*
 * Members-only piece of the bundled camera library: the result handed to a SurfaceResultConsumer,
 * made for an output surface. Nothing reads the surface back, so it keeps none.
 */
package unnamed;

public final class OutputResult {
    public OutputResult(OutputSurface surface) {
    }
}
