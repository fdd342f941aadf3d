/*
 * Members-only piece of the bundled lifecycle library: holds the observer (a ChangeObserver) that
 * DispatchTask kind 14 tells of an observer's state.
 */
package unnamed;

public final class StateDispatcher {
    public Object observer;
}
