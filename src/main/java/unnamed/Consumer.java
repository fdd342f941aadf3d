/*
 * Members-only piece of the bundled camera library: a callback handed one value, as a surface
 * provider's release callback is.
 */
package unnamed;

public interface Consumer {
    void accept(Object value);
}
