/*
 * Members-only piece of the bundled camera library: what a GL processor hands an output surface
 * with getSurface, naming the processor (kind 1: SingleSurfaceProcessor, kind 2: FrameSource) and the
 * output. OutputSurface calls nothing back here, so it keeps none of them.
 */
package unnamed;

public final class OutputCallback {
    public OutputCallback(Object processor, OutputSurface output, byte kind) {
    }
}
