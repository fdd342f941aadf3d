/*
 * Members-only piece of the bundled event library: one pending event as an EventBuffer keeps it.
 * Nothing reads the buffer back, so the holder keeps nothing of the event.
 */
package unnamed;

public final class EventHolder {
    public EventHolder(Event event) {
    }
}
