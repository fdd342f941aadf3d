/*
 * Members-only piece of the bundled lifecycle library: walks a SafeIterableMap from start to end
 * (kind 0, the only kind, so the kind is not kept). The map tells it about each removal before
 * unlinking the entry, so it steps past a removed entry and stops early when the end entry goes.
 */
package unnamed;

import java.util.Iterator;

public class SafeIterator implements Iterator, RemovalListener {
    public SafeEntry nextEntry;
    public SafeEntry end;

    public SafeIterator(SafeEntry start, SafeEntry end, byte kind) {
        this.nextEntry = start;
        this.end = end;
    }

    @Override
    public boolean hasNext() {
        return this.nextEntry != null;
    }

    @Override
    public Object next() {
        SafeEntry result = this.nextEntry;
        this.nextEntry = following(result);
        return result;
    }

    @Override
    public void onEntryRemoved(SafeEntry entry) {
        if (this.end == entry && entry == this.nextEntry) {
            this.nextEntry = null;
            this.end = null;
        }
        if (this.end == entry) {
            this.end = entry.previous;
        }
        if (this.nextEntry == entry) {
            this.nextEntry = following(entry);
        }
    }

    private SafeEntry following(SafeEntry entry) {
        if (entry == this.end || this.end == null) {
            return null;
        }
        return entry.next;
    }
}
