/*
 * A fixed-size list over the given items, in their order.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public final class ArrayBuilder {
    @SafeVarargs
    public static <T> List<T> listOf(T... items) {
        return Arrays.asList(items);
    }
}
