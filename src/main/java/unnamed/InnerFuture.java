/*
 * Members-only piece of the bundled futures library: a future that says whether it is done and runs
 * listeners on an executor once it is.
 */
package unnamed;

import java.util.concurrent.Executor;

public interface InnerFuture {
    boolean isDone();

    void addListener(Runnable listener, Executor executor);
}
