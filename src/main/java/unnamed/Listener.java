/*
 * Callback handed an event source and a state event together.
 */
package unnamed;

public interface Listener extends cg {
    void handle(EventSource message, StateEvent peer);
}
