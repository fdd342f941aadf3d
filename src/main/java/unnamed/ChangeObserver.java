/*
 * Members-only piece of the bundled lifecycle library: told of an observer's current state by
 * DispatchTask kind 14.
 */
package unnamed;

public interface ChangeObserver {
    void onChanged(ObserverWrapper value);
}
