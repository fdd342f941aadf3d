/*
 * Members-only piece of the bundled camera library: the capture result listeners that DispatchTask
 * kind 3 removes once they have matched.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

public final class ResultListenerSet {
    public final Set listeners = new HashSet();
}
