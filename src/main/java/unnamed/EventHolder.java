/*
 * Members-only piece of the bundled event library: one pending event as an EventBuffer keeps it.
 */
package unnamed;

public final class EventHolder {
    public final Event event;

    public EventHolder(Event event) {
        this.event = event;
    }
}
