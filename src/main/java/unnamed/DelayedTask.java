/*
 * Scheduled-future form of a settled future that always reports zero remaining delay and orders
 * itself before any other delayed item.
 */
package unnamed;

import java.util.concurrent.Delayed;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class DelayedTask extends SettledFuture implements ScheduledFuture {
    @Override
    public int compareTo(Object other) {
        Delayed delayed = (Delayed) other;
        return -1;
    }

    @Override
    public long getDelay(TimeUnit unit) {
        return 0;
    }

    public DelayedTask(Object value, byte kind) {
        super(value, kind);
    }

}
