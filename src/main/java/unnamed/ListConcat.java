/*
 * List joins: the text of a range of entries, a copy of a collection, and one list after
 * another.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ListConcat {
    // Each index is turned into text by transform; the texts are separated by ", " and cut after
    // limit of them with "...".
    public static String join(IndexRange range, ResultCallback transform, int limit) {
        StringBuilder text = new StringBuilder();
        int count = 0;
        for (Integer index : range) {
            if (count > 0) text.append(", ");
            if (count == limit) {
                text.append("...");
                break;
            }
            text.append(transform.onResult(index));
            count++;
        }
        return text.toString();
    }

    // A copy to iterate while the collection itself may change.
    public static List snapshot(Collection items) {
        return new ArrayList(items);
    }

    public static <T> List<T> plus(Collection<? extends T> first, Collection<? extends T> second) {
        List<T> joined = new ArrayList<>(first);
        joined.addAll(second);
        return joined;
    }
}
