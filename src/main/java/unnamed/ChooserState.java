/*
 * Holds the PIN byte arrays of a flow (the credentials flows of DuressClickListener and
 * PinClickListener, the rekey flow through LockCallback kind 8) and zeroes every one of them on
 * release, whichever way the flow ends.
 */
package unnamed;

import java.util.List;

public final class ChooserState {
    public final List pins;

    public ChooserState(List pins, byte kind) {
        this.pins = pins;
    }

    public final void release() {
        for (Object pin : this.pins) {
            ArrayWipe.wipe((byte[]) pin);
        }
    }
}
