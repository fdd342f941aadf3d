/*
 * The future ActivityMessages.chain returns. run, queued for when the input settles, hands the
 * input's value to the function and settles this task with what it returns; a failed input or a
 * throwing function fails it instead. get waits for that outcome (a failure comes as
 * ExecutionException), and listeners run once it is settled.
 */
package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public final class ImageTask implements Runnable {
    public final SurfaceListener input;
    public final ImagePlane function;
    public final SurfaceListener output = new SurfaceListener(null);

    public ImageTask(SurfaceListener input, ImagePlane function) {
        this.input = input;
        this.function = function;
    }

    @Override
    public final void run() {
        try {
            output.delegate.complete(function.apply(input.delegate.get()));
        } catch (ExecutionException failed) {
            output.fail(failed.getCause());
        } catch (Throwable failed) {
            output.fail(failed);
        }
    }

    public Object get() throws InterruptedException, ExecutionException {
        return output.delegate.get();
    }

    public void addListener(Runnable listener, Executor executor) {
        output.addListener(listener, executor);
    }
}
