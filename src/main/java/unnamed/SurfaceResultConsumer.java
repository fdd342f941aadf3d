/*
 * Members-only piece of the bundled camera library: receives the result for an output surface
 * (DispatchTask kind 21).
 */
package unnamed;

public interface SurfaceResultConsumer {
    void accept(OutputResult result);
}
