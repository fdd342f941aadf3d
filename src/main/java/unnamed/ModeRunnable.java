/*
 * Runnable acting on an output request: mode 0 starts it, mode 1 finishes it, and any other mode
 * closes its session when present and cleans up its completer.
 */
package unnamed;

public final class ModeRunnable implements Runnable {
    public final byte mode;
    public final OutputRequest target;

    public ModeRunnable(OutputRequest o, byte mode) {
        this.mode = mode;
        this.target = o;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.target.start();
                break;
            case 1:
                this.target.finish();
                break;
            default:
                OutputSession session = this.target.session;
                if (session != null) {
                    session.close();
                }

                OutputRequest request = this.target;
                // Cancel the pending future if no output was delivered.
                if (request.output == null) {
                    Completer completableDeferredType = request.completer;
                    completableDeferredType.attempted = true;
                    SurfaceListener type = completableDeferredType.future;
                    // attempted is set before cancelling; tag, future and cancellation are cleared
                    // only if a future exists and cancel(true) returns true.
                    if (type != null && type.delegate.cancel(true)) {
                        completableDeferredType.tag = null;
                        completableDeferredType.future = null;
                        completableDeferredType.cancellation = null;
                    }
                }
        }

    }

}
