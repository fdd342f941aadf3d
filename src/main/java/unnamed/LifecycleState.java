/*
 * The states a lifecycle passes through, in order, so a state is at least another when it compares
 * greater or equal.
 */
package unnamed;

public enum LifecycleState {
    DESTROYED,
    INITIALIZED,
    CREATED,
    STARTED,
    RESUMED
}
