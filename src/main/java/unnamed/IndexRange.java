/*
 * The integers from first to last (inclusive) in steps of step; empty when first is past last.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IndexRange implements Iterable<Integer> {
    /**
     * First 1 is already past last 0, so its iterator's hasNext is false from the start.
     */
    public static final IndexRange EMPTY = new IndexRange(1, 0, 1);
    public final int first;
    public final int last;
    public final int step;

    public IndexRange(int first, int last, int step) {
        this.first = first;
        this.last = last;
        this.step = step;
    }

    @Override
    public Iterator<Integer> iterator() {
        return new Iterator<Integer>() {
            int next = first;

            @Override
            public boolean hasNext() {
                return next <= last;
            }

            @Override
            public Integer next() {
                // Checked again here so that a call past the end throws NoSuchElementException
                // instead of returning a value beyond last.
                if (next > last) throw new NoSuchElementException();
                int value = next;
                // Example: first 0, last 5, step 2 yields 0, 2 and 4; next then becomes 6, past
                // last, so hasNext turns false.
                next += step;
                return value;
            }
        };
    }
}
