/*
 * Members-only piece of the bundled camera library: the result handed to a SurfaceResultConsumer,
 * naming the output surface it is for.
 */
package unnamed;

public final class OutputResult {
    public final OutputSurface surface;

    public OutputResult(OutputSurface surface) {
        this.surface = surface;
    }
}
