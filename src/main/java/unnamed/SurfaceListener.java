/*
 * A future settled through its Completer (or failed directly with fail). delegate holds the
 * outcome: get waits on it, and listeners added with addListener run on their executor once it is
 * settled, at once if it already is. cancel also completes the completer's cancellation future.
 */
package unnamed;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public final class SurfaceListener implements InnerFuture {
    public final CompletableFuture delegate = new CompletableFuture();
    public final Completer completer;

    public SurfaceListener(Completer completer) {
        this.completer = completer;
    }

    public boolean cancel(boolean mayInterrupt) {
        boolean cancelled = delegate.cancel(mayInterrupt);
        Completer owner = completer;
        if (cancelled && owner != null && owner.cancellation != null) {
            owner.cancellation.complete(null);
        }
        return cancelled;
    }

    public boolean fail(Throwable error) {
        return delegate.completeExceptionally(error);
    }

    @Override
    public boolean isDone() {
        return delegate.isDone();
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        delegate.whenCompleteAsync((value, error) -> listener.run(), executor);
    }
}
