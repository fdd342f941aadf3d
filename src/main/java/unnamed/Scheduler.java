/*
 * Members-only piece of the bundled camera library: an executor that can also run work after a
 * delay, as TimeoutFuture's timer and a GL processor's executor.
 */
package unnamed;

import java.util.concurrent.ScheduledExecutorService;

public interface Scheduler extends ScheduledExecutorService {
}
