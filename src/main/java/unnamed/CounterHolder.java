/*
 * Pairs a plain int counter with a volatile state field whose memory offset is looked up once
 * through UnsafeAccess for direct field access.
 */
package unnamed;

public final class CounterHolder {
    public int counter;
    private volatile Object _state;

    public CounterHolder(Object initialValue) {
        this._state = initialValue;
    }

    public static final long stateOffset;

    static {
        try {
            // Any reflection failure escapes the static initializer, so the class cannot be
            // initialized.
            stateOffset = UnsafeAccess.unsafe.objectFieldOffset(CounterHolder.class.getDeclaredField("_state"));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows the reflection failure unchanged.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
