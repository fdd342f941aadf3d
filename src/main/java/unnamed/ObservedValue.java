/*
 * Members-only piece of the bundled lifecycle library: a value DispatchTask kind 7 hands a
 * ValueObserver. Nothing is read from it.
 */
package unnamed;

public final class ObservedValue {
}
