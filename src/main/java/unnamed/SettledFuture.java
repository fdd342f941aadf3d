/*
 * Members-only piece of the bundled futures library: the already-completed future DelayedTask
 * extends: a ValueFuture, made with a kind byte that it does not keep, since every kind is alike.
 */
package unnamed;

public class SettledFuture extends ValueFuture {
    public SettledFuture(Object value, byte kind) {
        super(value);
    }
}
