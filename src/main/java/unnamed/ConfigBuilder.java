/*
 * Mutable camera options keyed by ConfigKey, and the builder of a use case's options: whatever
 * the kind (0 bare, 3 analysis, 5 preview), it builds into itself, so its options field is itself.
 * Every value has the one priority there is (null): getPriorities gives it for keys that are set,
 * and getWithPriority ignores it.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

public final class ConfigBuilder implements ConfigReader {
    public final HashMap values = new HashMap();
    public final ConfigBuilder options = this;

    public ConfigBuilder(byte kind) {
    }

    public static ConfigBuilder create() {
        return new ConfigBuilder((byte) 0);
    }

    public void put(ConfigKey key, Object value) {
        values.put(key, value);
    }

    @Override
    public boolean containsKey(ConfigKey key) {
        return values.containsKey(key);
    }

    @Override
    public KeyPriority getPriority(ConfigKey key) {
        return null;
    }

    // KeyVisitor takes no calls, so there is nothing to hand it.
    @Override
    public void visitKeys(KeyVisitor visitor) {
    }

    @Override
    public Object getOrDefault(ConfigKey key, Object fallback) {
        return values.containsKey(key) ? values.get(key) : fallback;
    }

    @Override
    public Set listKeys() {
        return Collections.unmodifiableSet(values.keySet());
    }

    @Override
    public Object get(ConfigKey key) {
        if (!values.containsKey(key)) {
            throw new IllegalArgumentException("Option does not exist: " + key.name);
        }
        return values.get(key);
    }

    @Override
    public Set getPriorities(ConfigKey key) {
        return values.containsKey(key) ? Collections.singleton(null) : Collections.emptySet();
    }

    @Override
    public Object getWithPriority(ConfigKey key, KeyPriority priority) {
        return get(key);
    }
}
