/*
 * Kind 0 stores each event in an EventBuffer keyed by event.key(), replacing any pending event
 * with the same key, and then flushes the buffer. Every other kind fans the event out to the route
 * sinks of each member's channel, wrapping it in a RoutedEvent with the route origin and -1L.
 */
package unnamed;

import java.util.Iterator;

public final class EventForwarder extends EventSink {
    public final byte kind;
    public final Object source;

    public EventForwarder(Object source, byte kind) {
        super();
        this.kind = kind;
        this.source = source;
    }

    @Override // unnamed.EventSink
    public final void dispatch(int i, Event event) {
        switch (kind) {
            case 0:
                EventBuffer buffer = (EventBuffer) source;
                // Holding buffer.lock makes the closed check, the put and the flush a single step;
                // events that arrive after close are dropped.
                synchronized (buffer.lock) {
                    if (!buffer.closed) {
                        buffer.pending.put(event.key(), new EventHolder(event));
                        buffer.flush();
                    }
                }
                break;
            default:
                // Every sink on every member's route receives the same index i and its own
                // RoutedEvent wrapper.
                Iterator members = ((SinkGroup) source).members.iterator();
                while (members.hasNext()) {
                    GroupMember member = (GroupMember) members.next();
                    Channel channel = member.owner;
                    Iterator sinks = channel.route.sinks.iterator();
                    while (sinks.hasNext()) {
                        ((EventSink) sinks.next()).dispatch(i, new RoutedEvent(event, channel.route.origin, -1L));
                    }
                }
                break;
        }
    }
}
