/*
 * Members-only piece of the bundled futures library: scheduled by TimeoutFuture, it fails the
 * completer with a TimeoutException when the time runs out; a completer already finished keeps its
 * outcome.
 */
package unnamed;

import java.util.concurrent.TimeoutException;

public final class TimeoutTask implements Runnable {
    public final Completer completer;
    public final InnerFuture future;
    public final long timeoutMillis;

    public TimeoutTask(Completer completer, InnerFuture future, long timeoutMillis) {
        this.completer = completer;
        this.future = future;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public final void run() {
        this.completer.setException(new TimeoutException("Future[" + this.future + "] is not done within " + this.timeoutMillis + " ms."));
    }
}
