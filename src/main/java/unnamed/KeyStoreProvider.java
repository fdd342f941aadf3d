/*
 * A value computed once, on the first get(), by its initializer's onResult, and kept after that;
 * get() is synchronized because the engine's thread reads the key store too. Built with a kind
 * instead, it is itself an initializer: kind 0 loads the "AndroidKeyStore" KeyStore, which
 * KeyManager keeps in a LazyValue.
 */
package unnamed;

import java.security.KeyStore;

public class KeyStoreProvider implements ResultCallback {
    // Dropped once it has run.
    public ResultCallback initializer;
    public Object value;

    public KeyStoreProvider(byte kind) {
    }

    public KeyStoreProvider(ResultCallback initializer) {
        this.initializer = initializer;
    }

    public final synchronized Object get() {
        if (initializer != null) {
            value = initializer.onResult(null);
            initializer = null;
        }
        return value;
    }

    @Override
    public final Object onResult(Object unused) {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            return keyStore;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Throws any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
