/*
 * Puts a time limit on an inner future: arm copies the inner future's outcome into the completer.
 * If the inner future is still pending, arm also schedules a TimeoutTask to run after
 * timeoutMillis milliseconds. A listener added to the inner future holds the scheduled handle, and
 * arm returns a description string.
 */
package unnamed;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class TimeoutFuture implements FutureBase {
    public final InnerFuture future;
    public final Scheduler scheduler;
    public final long timeoutMillis;

    public TimeoutFuture(InnerFuture future, Scheduler scheduler, long timeoutMillis) {
        this.future = future;
        this.scheduler = scheduler;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public final Object arm(Completer completer) {
        Executor2 executor = Executor2.getInstance();
        InnerFuture inner = this.future;

        ActivityMessages.propagate(true, inner, completer, executor);
        // An inner future that has already finished needs no timer.
        if (!inner.isDone()) {
            ScheduledFuture schedule = this.scheduler.schedule(new TimeoutTask(completer, inner, timeoutMillis), timeoutMillis, TimeUnit.MILLISECONDS);
            inner.addListener(new CallbackTask(schedule, (byte) 13), Executor2.getInstance());
        }
        return "TimeoutFuture[" + inner + "]";
    }
}
