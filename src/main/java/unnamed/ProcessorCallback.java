/*
 * Runs when a SingleSurfaceProcessor's surface request is cancelled (kind 2, the only kind used): the
 * input counted for that request is given back and the processor may release.
 */
package unnamed;

public final class ProcessorCallback implements Runnable {
    public final SingleSurfaceProcessor processor;
    public final SurfaceRequest request;
    public final byte kind;

    public ProcessorCallback(SingleSurfaceProcessor processor, SurfaceRequest request, byte kind) {
        this.processor = processor;
        this.request = request;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 2:
                processor.inputCount--;
                processor.releaseIfDone();
                return;
            default:
        }
    }
}
