/*
 * Members-only piece of the bundled lifecycle library: the state event that Listener.handle is
 * given with its source. Nothing is read from it here.
 */
package unnamed;

public final class StateEvent {
}
