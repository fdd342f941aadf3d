/*
 * Members-only piece of the bundled lifecycle library: the SafeIterator a LiveValue walks its
 * observers with, from the first entry to the last.
 */
package unnamed;

public final class ObserverIterator extends SafeIterator {
    public ObserverIterator(ObserverMap map) {
        super(map.head, map.tail, (byte) 0);
    }
}
