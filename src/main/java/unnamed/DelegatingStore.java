/*
 * Config reader that forwards every read to the reader returned by delegate, so an implementer
 * supplies only that method. Each default passes its arguments through unchanged and returns the
 * delegate's answer, so missing keys and priorities behave exactly as in the delegate.
 */
package unnamed;

import java.util.Set;

public interface DelegatingStore extends ConfigReader {
    /**
     * Called afresh on every forwarded read.
     */
    ConfigReader delegate();

    @Override
    default boolean containsKey(ConfigKey identifier) {
        return delegate().containsKey(identifier);
    }

    @Override
    default KeyPriority getPriority(ConfigKey identifierSet) {
        return delegate().getPriority(identifierSet);
    }

    @Override
    default void visitKeys(KeyVisitor key) {
        delegate().visitKeys(key);
    }

    @Override
    default Object getOrDefault(ConfigKey n, Object t) {
        return delegate().getOrDefault(n, t);
    }

    @Override
    default Set listKeys() {
        return delegate().listKeys();
    }

    @Override
    default Object get(ConfigKey n) {
        return delegate().get(n);
    }

    @Override
    default Set getPriorities(ConfigKey n) {
        return delegate().getPriorities(n);
    }

    @Override
    default Object getWithPriority(ConfigKey n, KeyPriority priority) {
        return delegate().getWithPriority(n, priority);
    }
}
