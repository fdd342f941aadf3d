/*
 * Members-only piece of the bundled lifecycle library: the marker interface of lifecycle observers.
 * LifecycleHelper tests supertypes against it, and Listener extends it.
 */
package unnamed;

public interface LifecycleObserver {
}
