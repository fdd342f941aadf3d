/*
 * Members-only piece of the bundled event library: an event that EventForwarder buffers or routes.
 * Its key is the event itself, so a buffer replaces only the same event.
 */
package unnamed;

public class Event {
    public Object key() {
        return this;
    }
}
