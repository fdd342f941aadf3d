/*
 * The size of a collection, or 10 for any other iterable: the initial capacity for a list that
 * will receive its elements.
 */
package unnamed;

import java.util.Collection;

public final class CollectionUtils {
    public static int sizeOrDefault(Iterable items) {
        return items instanceof Collection ? ((Collection) items).size() : 10;
    }
}
