/*
 * Members-only piece of the bundled library glue: receives the object DispatchTask kinds 0 and 16
 * hand it.
 */
package unnamed;

public interface OnIgnoreOptimizationsListener {
    void deliver(Object target);
}
