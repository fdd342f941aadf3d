/*
 * Keeps entries in a doubly linked list from head to tail, along with a size count. Every iterator
 * the map hands out is tracked in a WeakHashMap. Removing an entry notifies each tracked iterator
 * before the entry is unlinked, so iteration can continue across removals, and iterators no longer
 * referenced drop out of the map. equals, hashCode and toString all walk the entries with these
 * iterators.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class SafeIterableMap implements Iterable {

    public SafeEntry head;

    public final WeakHashMap iterators = new WeakHashMap();

    public int size = 0;
    public SafeEntry tail;

    /**
     * Scans the list in order, comparing keys with equals, and returns null when no key matches.
     */
    public SafeEntry findEntry(Object obj) {

        SafeEntry entry = this.head;
        while (entry != null && !entry.key.equals(obj)) {
            entry = entry.next;
        }
        return entry;
    }

    /**
     * Returns the removed value, or null when the key is absent, so a null result cannot tell
     * these two cases apart when null values are stored.
     */
    public Object removeEntry(Object obj) {
        SafeEntry safeEntryFind = findEntry(obj);
        if (safeEntryFind == null) {
            return null;
        }
        this.size--;
        if (!this.iterators.isEmpty()) {
            // Listeners run while the entry still holds its previous and next links, and those
            // links are cleared only afterwards.
            for (RemovalListener listener : (Set<RemovalListener>) this.iterators.keySet()) {
                listener.onEntryRemoved(safeEntryFind);
            }
        }

        SafeEntry previous = safeEntryFind.previous;
        SafeEntry next = safeEntryFind.next;
        if (previous != null) {
            previous.next = next;
        } else {

            this.head = next;
        }
        SafeEntry following = safeEntryFind.next;
        if (following != null) {
            following.previous = previous;
        } else {
            this.tail = previous;
        }
        safeEntryFind.next = null;
        safeEntryFind.previous = null;

        return safeEntryFind.value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SafeIterableMap)) {
            return false;
        }
        SafeIterableMap other = (SafeIterableMap) obj;
        // Maps are equal only when they have the same size and pairwise equal entries in the same
        // order, so the same entries in a different order compare unequal.
        if (this.size != other.size) {
            return false;
        }
        Iterator itInstanceIterator = iterator();
        Iterator itInstanceIterator2 = other.iterator();
        SafeIterator first;

        while (true) {
            first = (SafeIterator) itInstanceIterator;
            if (!first.hasNext()) {
                break;
            }
            SafeIterator second = (SafeIterator) itInstanceIterator2;
            if (!second.hasNext()) {
                break;
            }
            Map.Entry entry = (Map.Entry) first.next();
            Object otherEntry = second.next();
            if (entry == null ? otherEntry != null : !entry.equals(otherEntry)) {
                return false;
            }
        }
        return !first.hasNext() && !((SafeIterator) itInstanceIterator2).hasNext();
    }

    @Override
    public final int hashCode() {
        // Summing the entry hashes makes the result independent of order, so two maps with the
        // same entries in different orders hash alike.
        Iterator itInstanceIterator = iterator();
        int i = 0;
        while (true) {
            SafeIterator safeIterator = (SafeIterator) itInstanceIterator;
            if (!safeIterator.hasNext()) {
                return i;
            }
            i += ((Map.Entry) safeIterator.next()).hashCode();
        }
    }

    @Override
    public final Iterator iterator() {
        // Every call registers its new iterator, including the calls made by equals, hashCode and
        // toString.
        SafeIterator safeIterator = new SafeIterator(this.head, this.tail, (byte) 0);
        this.iterators.put(safeIterator, Boolean.FALSE);
        return safeIterator;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        Iterator itInstanceIterator = iterator();
        while (true) {
            SafeIterator safeIterator = (SafeIterator) itInstanceIterator;
            if (safeIterator.hasNext()) {
                sb.append(((Map.Entry) safeIterator.next()).toString());
                if (safeIterator.hasNext()) {
                    sb.append(", ");
                }
            } else {
                sb.append("]");
                return sb.toString();
            }
        }
    }
}
