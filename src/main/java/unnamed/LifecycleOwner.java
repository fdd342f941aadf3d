/*
 * Something with a lifecycle that camera use cases can be bound to; ScanActivity is one and moves
 * its own LifecycleRegistry.
 */
package unnamed;

public interface LifecycleOwner {
}
