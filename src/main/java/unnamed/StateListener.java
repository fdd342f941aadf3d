/*
 * Told each new state of what it observes; a LifecycleRegistry hands it a LifecycleState.
 */
package unnamed;

public interface StateListener {
    void onStateChanged(Object state);
}
