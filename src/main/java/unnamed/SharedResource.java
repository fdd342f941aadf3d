/*
 * Members-only piece of the bundled camera library: a resource shared by several users, each
 * giving it up with decrement (CallbackTask kind 21). It holds nothing here, so there is nothing to
 * free.
 */
package unnamed;

public final class SharedResource {
    public void decrement() {
    }
}
