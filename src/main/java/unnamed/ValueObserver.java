/*
 * Members-only piece of the bundled lifecycle library: receives a value delivered by DispatchTask
 * kinds 7 and 15.
 */
package unnamed;

public interface ValueObserver {
    void onValue(Object value);
}
