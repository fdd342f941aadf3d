/*
 * The settable side of a SurfaceListener future, handed to the resolver that AttemptLimiter.getFuture
 * arms. complete and setException settle the future at most once; every call sets attempted, and
 * the call that settles it clears future, tag and cancellation. tag describes the pending work.
 */
package unnamed;

public final class Completer {
    public SurfaceListener future;
    public Object tag;
    // Completed when the future is cancelled, for whoever waits on the cancellation.
    public SettableResult cancellation;
    public boolean attempted;

    public boolean complete(Object value) {
        attempted = true;
        SurfaceListener target = future;
        boolean settled = target != null && target.delegate.complete(value);
        if (settled) {
            settled();
        }
        return settled;
    }

    public boolean setException(Throwable error) {
        attempted = true;
        SurfaceListener target = future;
        boolean settled = target != null && target.fail(error);
        if (settled) {
            settled();
        }
        return settled;
    }

    private void settled() {
        tag = null;
        future = null;
        cancellation = null;
    }
}
