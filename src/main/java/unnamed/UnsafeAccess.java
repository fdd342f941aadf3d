/*
 * Members-only piece of a bundled library: the platform's sun.misc.Unsafe, read once from its
 * theUnsafe field, for CounterHolder's field offset. A failure escapes the static initializer.
 */
package unnamed;

import java.lang.reflect.Field;

public final class UnsafeAccess {
    public static sun.misc.Unsafe unsafe;

    static {
        try {
            Field field = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            unsafe = (sun.misc.Unsafe) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }
}
