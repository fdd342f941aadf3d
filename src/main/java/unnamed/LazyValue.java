/*
 * The lazily loaded KeyStore that KeyManager keeps in keyStoreHolder: a KeyStoreProvider value whose
 * initializer is the kind-0 KeyStoreProvider.
 */
package unnamed;

public final class LazyValue extends KeyStoreProvider {

    public LazyValue(KeyStoreProvider initializer) {
        super((ResultCallback) initializer);
    }
}
