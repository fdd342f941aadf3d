/*
 * Members-only piece of the bundled event library: an event as a route delivers it, made from the
 * event, the route's origin and a time (-1 when none is known). No sink reads them here, so it
 * keeps none.
 */
package unnamed;

public final class RoutedEvent extends Event {
    public RoutedEvent(Event event, Object origin, long time) {
    }
}
