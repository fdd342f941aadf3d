/*
 * Members-only piece of the bundled lifecycle library: the source that Listener.handle is given
 * with a state event. Nothing is read from it here.
 */
package unnamed;

public final class EventSource {
}
