/*
 * Members-only piece of the bundled camera library: a surface handed out later, with its use count
 * and closed flag (read together under lock), the future that ends it, and process-wide counts of
 * active and all surfaces. logCounts writes a message with those counts to the system log.
 */
package unnamed;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public final class DeferredSurface {
    public static final AtomicInteger activeCount = new AtomicInteger();
    public static final AtomicInteger totalCount = new AtomicInteger();
    public Future terminationFuture;
    public final Object lock = new Object();
    public boolean closed;
    public int useCount;

    public void decrementUseCount() {
        synchronized (lock) {
            useCount--;
        }
    }

    public void logCounts(int active, String message, int total) {
        Log.debug("DeferrableSurface", message + " [active: " + active + ", total: " + total + "]");
    }
}
