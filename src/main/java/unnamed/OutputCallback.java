/*
 * Members-only piece of the bundled camera library: what a GL processor hands an output surface
 * with getSurface, naming the processor (kind 1: SingleSurfaceProcessor, kind 2: FrameSource) and the
 * output. OutputSurface calls nothing back here, so it only holds the two.
 */
package unnamed;

public final class OutputCallback {
    public final Object processor;
    public final OutputSurface output;
    public final byte kind;

    public OutputCallback(Object processor, OutputSurface output, byte kind) {
        this.processor = processor;
        this.output = output;
        this.kind = kind;
    }
}
