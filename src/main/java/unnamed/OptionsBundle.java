/*
 * A fixed copy of a ConfigBuilder's options, taken when a use case's options are built.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class OptionsBundle {
    public final Map values;

    public OptionsBundle(Map values) {
        this.values = values;
    }

    public static OptionsBundle from(ConfigBuilder options) {
        return new OptionsBundle(Collections.unmodifiableMap(new HashMap(options.values)));
    }

    public Object get(ConfigKey key, Object fallback) {
        return values.containsKey(key) ? values.get(key) : fallback;
    }
}
