/*
 * Members-only piece of the bundled event library: an event as a route delivers it, with the
 * route's origin and a time (-1 when none is known).
 */
package unnamed;

public final class RoutedEvent extends Event {
    public final Event event;
    public final Object origin;
    public final long time;

    public RoutedEvent(Event event, Object origin, long time) {
        this.event = event;
        this.origin = origin;
        this.time = time;
    }
}
