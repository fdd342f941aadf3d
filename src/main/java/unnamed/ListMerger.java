/*
 * Adds every element of source to target; true when target changed.
 */
package unnamed;

import java.util.Collection;

public final class ListMerger {
    public static boolean addAll(Collection target, Collection source) {
        return target.addAll(source);
    }
}
