/*
 * Members-only piece of the bundled camera library: a capture session's state callbacks, as a set
 * and as a map from each callback to its executor.
 */
package unnamed;

import android.util.ArrayMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class CallbackRegistry {
    public final Set callbacks = new HashSet();
    public final Map executors = new ArrayMap();
}
