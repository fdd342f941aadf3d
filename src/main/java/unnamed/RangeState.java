/*
 * Holds an integer pair whose primary and secondary sides follow the swapped flag; update records
 * the raw pair and marks the state updated.
 */
package unnamed;

public final class RangeState {
    public int inputFirst;
    public int inputSecond;

    public int pendingFirst;
    public int pendingSecond;

    public int primary;
    public int secondary;

    public boolean updated;

    public boolean swapped;

    /** Stores the given pair; Integer.MIN_VALUE leaves the matching side unchanged. */
    public final void update(int first, int second) {
        this.inputFirst = first;
        this.inputSecond = second;
        updated = true;

        // With swapped set the sides cross; update(5, Integer.MIN_VALUE) then sets only secondary
        // to 5.
        if (swapped) {
            if (second != 0x80000000) primary = second;
            if (first != 0x80000000) secondary = first;
        } else {
            if (first != 0x80000000) primary = first;
            if (second != 0x80000000) secondary = second;
        }
    }
}
