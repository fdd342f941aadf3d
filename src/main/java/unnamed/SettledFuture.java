/*
 * Members-only piece of the bundled futures library: the already-completed future DelayedTask
 * extends, a ValueFuture with a kind byte that every kind treats alike.
 */
package unnamed;

public class SettledFuture extends ValueFuture {
    public final byte kind;

    public SettledFuture(Object value, byte kind) {
        super(value);
        this.kind = kind;
    }
}
