/*
 * Members-only piece of the bundled camera library: read access to a configuration keyed by
 * ConfigKey, with per-key priorities. DelegatingStore forwards all of it, and ConfigBuilder
 * implements it.
 */
package unnamed;

import java.util.Set;

public interface ConfigReader {
    boolean containsKey(ConfigKey key);

    KeyPriority getPriority(ConfigKey key);

    void visitKeys(KeyVisitor visitor);

    Object getOrDefault(ConfigKey key, Object fallback);

    Set listKeys();

    Object get(ConfigKey key);

    Set getPriorities(ConfigKey key);

    Object getWithPriority(ConfigKey key, KeyPriority priority);
}
