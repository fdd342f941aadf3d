/*
 * Members-only piece of the bundled lifecycle library: dispatches an observer's state to its
 * observer (a ChangeObserver), as DispatchTask kind 14 does.
 */
package unnamed;

public final class StateDispatcher {
    public Object observer;
}
