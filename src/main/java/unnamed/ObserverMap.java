/*
 * Members-only piece of the bundled lifecycle library: the map of a LiveValue's observers to their
 * wrappers, a plain SafeIterableMap.
 */
package unnamed;

public final class ObserverMap extends SafeIterableMap {
}
