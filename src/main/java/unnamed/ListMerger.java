/*
 * Adds every element of source to target; true when target changed.
 */
package unnamed;

import java.util.Collection;

public final class ListMerger {
    public static boolean addAll(Collection target, Iterable source) {
        if (source instanceof Collection) return target.addAll((Collection) source);
        boolean changed = false;
        for (Object item : source) {
            if (target.add(item)) changed = true;
        }
        return changed;
    }
}
