/*
 * Keeps a sorted long-key array alongside a value array, so that a binary search finds a key's
 * slot and the same index addresses its value. put either overwrites a key it finds, reuses a
 * DELETED slot at the insertion point, or shifts the tail right by one, growing both arrays when
 * they are full. Removed entries stay as DELETED markers until compact squeezes them out.
 * needsCompaction tells put and toString to compact before they trust indices or size.
 */
package unnamed;

import java.lang.ref.WeakReference;

/**
 * Map from long keys to arbitrary values.
 * Internally, it uses two arrays, one containing keys and the other containing the corresponding
 * values. The keys array is always sorted, so that lookups can be performed in logarithmic time.
 */
public final class SparseLongMap implements Cloneable {

    /**
     * Marks an entry that has been removed, so that the entry can be reused with a put() call
     * without requiring a table compaction.
     */
    public static final Object DELETED = new Object();

    /**
     * Indicates whether this map requires a call to compact().
     */
    public boolean needsCompaction;

    /**
     * Contains the keys in the map.
     */
    public long[] keys;

    /**
     * Contains the values of the corresponding keys in the map.
     */
    public Object[] values;

    /**
     * Number of used slots in the arrays, including DELETED entries until compact() runs.
     */
    public int size;

    /**
     * Removes all DELETED entries, shifting the remaining ones to the front of the arrays.
     */
    public final void compact() {
        int count = size;
        long[] k = keys;
        Object[] v = values;
        int nextIndex = 0;
        // Walks the used slots once and copies each live entry down to nextIndex, keeping relative
        // order so the keys stay sorted. Example: values [a, DELETED, b] become [a, b] with size
        // 2.
        for (int i = 0; i < count; i++) {
            Object value = v[i];
            if (value != DELETED) {
                if (i != nextIndex) {
                    k[nextIndex] = k[i];
                    v[nextIndex] = value;
                    // Clears the moved-from value slot so it no longer holds a reference to the
                    // moved value.
                    v[i] = null;
                }
                nextIndex++;
            }
        }
        needsCompaction = false;
        size = nextIndex;
    }

    /**
     * Inserts the key-value pair into the map. If there is already an entry with this key, the
     * value will be replaced. Keys are sorted in the internal arrays so that lookups can be
     * performed in log(n) time.
     */
    public final void put(long key, WeakReference value) {
        // A non-negative result is the key's index. A negative one is taken as the complement of
        // the insertion point, which ~i recovers.
        int i = ActivityMessages.binarySearch(keys, size, key);
        if (i >= 0) {
            values[i] = value;
        } else {
            i = ~i;
            if (i < size) {
                // Reusing a DELETED slot at the insertion point keeps the keys sorted, because
                // that slot already lies between the new key's neighbours, and it avoids any
                // shift.
                if (values[i] == DELETED) {
                    keys[i] = key;
                    values[i] = value;
                    return;
                }
            }
            // Compacting only when the arrays are full may free room and avoid growing them.
            if (needsCompaction && size >= keys.length) {
                compact();
                // Search again because indices may have changed.
                i = ~ActivityMessages.binarySearch(keys, size, key);
            }
            if (size >= keys.length) {
                // Grow to the next size whose byte length is a power of two minus 12.
                int n = (size + 1) << 3;
                for (int bits = 4; bits < 32; bits++) {
                    int ideal = (1 << bits) - 12;
                    if (n <= ideal) {
                        n = ideal;
                        break;
                    }
                }
                n /= 8;
                long[] nkeys = new long[(n)];
                Object[] nvalues = new Object[(n)];
                System.arraycopy(keys, 0, nkeys, 0, keys.length);
                System.arraycopy(values, 0, nvalues, 0, values.length);
                keys = nkeys;
                values = nvalues;
            }
            // Shifts keys and values from i onward one slot right, which opens index i for the new
            // entry.
            int n = size - i;
            if (n != 0) {
                System.arraycopy(keys, i, keys, i + 1, n);
                System.arraycopy(values, i, values, i + 1, size - i);
            }
            keys[i] = key;
            values[i] = value;
            size++;
        }
    }

    @Override
    public final Object clone() {
        SparseLongMap clone = null;
        try {
            // super.clone copies the fields. Both arrays are then cloned, so later puts on either
            // map don't change the other's slots, while the stored value objects stay shared.
            clone = (SparseLongMap) super.clone();
            clone.keys = keys.clone();
            clone.values = values.clone();
        } catch (CloneNotSupportedException cnse) {
            throw new AssertionError(cnse); // Won't happen
        }
        return clone;
    }

    @Override
    public final String toString() {
        if (needsCompaction) {
            compact();
        }
        if (size <= 0) {
            return "{}";
        }
        // The initial capacity estimates 28 characters per entry.
        StringBuilder buffer = new StringBuilder(size * 28);
        buffer.append('{');
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            if (needsCompaction) {
                compact();
            }
            long key = keys[i];
            buffer.append(key);
            buffer.append('=');
            if (needsCompaction) {
                compact();
            }
            Object value = values[i];
            // A map that holds itself prints a placeholder instead of recursing into its own
            // toString.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }
}
