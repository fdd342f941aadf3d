/*
 * Runs when a SingleSurfaceProcessor's surface request is cancelled (DispatchTask kind 9 makes it
 * with kind 2, the only kind): the input counted for that request is given back and the processor
 * may release.
 */
package unnamed;

public final class ProcessorCallback implements Runnable {
    public final SingleSurfaceProcessor processor;

    public ProcessorCallback(SingleSurfaceProcessor processor, SurfaceRequest request, byte kind) {
        this.processor = processor;
    }

    @Override
    public final void run() {
        processor.inputCount--;
        processor.releaseIfDone();
    }
}
