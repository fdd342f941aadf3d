/*
 * Callback handed an event source and a state event together.
 */
package unnamed;

public interface Listener extends LifecycleObserver {
    void handle(EventSource message, StateEvent peer);
}
