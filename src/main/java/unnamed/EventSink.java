/*
 * Members-only piece of the bundled event library: something events are dispatched to, with an
 * index; EventForwarder is one, and a route's sinks are others.
 */
package unnamed;

public abstract class EventSink {
    public abstract void dispatch(int index, Event event);
}
