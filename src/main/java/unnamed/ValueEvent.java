/*
 * Members-only piece of the bundled lifecycle library: a value queued for an observer, delivered by
 * DispatchTask kind 15.
 */
package unnamed;

public final class ValueEvent {
    public Object value;
}
