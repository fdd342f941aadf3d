/*
 * Holds the PIN byte arrays of a credentials flow (kind 0 from DuressClickListener, kind 1 from
 * PinClickListener) and zeroes every one of them on release, whichever way the flow ends.
 */
package unnamed;

import java.util.List;

public final class ChooserState {
    public final List pins;
    public final byte kind;

    public ChooserState(List pins, byte kind) {
        this.pins = pins;
        this.kind = kind;
    }

    public final void release() {
        for (Object pin : this.pins) {
            ArrayWipe.wipe((byte[]) pin);
        }
    }
}
