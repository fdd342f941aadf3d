/*
 * Members-only piece of the bundled futures library: a future completed with its value from the
 * start. get returns the value at once, and it cannot be cancelled. ImmediateFuture and
 * SettledFuture extend it.
 */
package unnamed;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class ValueFuture implements Future {
    public final Object value;

    public ValueFuture(Object value) {
        this.value = value;
    }

    @Override
    public Object get() {
        return this.value;
    }

    @Override
    public Object get(long timeout, TimeUnit unit) {
        return this.value;
    }

    @Override
    public boolean cancel(boolean mayInterrupt) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }
}
