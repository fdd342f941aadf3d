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

    public TimeoutFuture(InnerFuture deferrableSurface, Scheduler scheduler2, long j) {
        this.future = deferrableSurface;
        this.scheduler = scheduler2;
        this.timeoutMillis = j;
    }

    @Override
    public final Object arm(Completer completer) {
        long j = this.timeoutMillis;
        Executor2 executor = Executor2.getInstance();
        InnerFuture deferrableSurface = this.future;

        ActivityMessages.propagate(true, deferrableSurface, completer, executor);
        // An inner future that has already finished needs no timer.
        if (!deferrableSurface.isDone()) {
            ScheduledFuture schedule = this.scheduler.schedule(new TimeoutTask(completer, deferrableSurface, j), j, TimeUnit.MILLISECONDS);
            deferrableSurface.addListener(new CallbackTask(schedule, (byte) 13), Executor2.getInstance());
        }
        return "TimeoutFuture[" + deferrableSurface + "]";
    }
}
