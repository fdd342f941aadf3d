/*
 * Members-only piece of the bundled camera library: a camera's use cases by name, each with its
 * active and attached flags; isAttached says whether the named one is attached.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class UseCaseAttachState {
    public final Map useCases = new LinkedHashMap();

    public boolean isAttached(String key) {
        UseCaseEntry entry = (UseCaseEntry) useCases.get(key);
        return entry != null && entry.attached;
    }
}
