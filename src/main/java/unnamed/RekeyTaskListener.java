/*
 * The middle step of one rekey round. UnlockFlow has made the secret of the current PIN under the
 * screen-lock mode now in force (the result list); this listener then has the PINs the profile
 * will have afterwards, the new normal PIN and the duress PIN when one was typed, made into
 * secrets under the mode being switched to (turnOn). PinSubmitAction's rekey constructor (kind 2)
 * takes those and files the three slots of the round. If that second step fails, ActionCallback
 * kind 10 wipes the current-PIN secret before onFailure (kind 9) releases the PIN buffers and shows
 * the error.
 */
package unnamed;

import chat.phoenician.engine.RekeyActivity;

import java.util.ArrayList;
import java.util.List;

public final class RekeyTaskListener implements ResultCallback {
    public final RekeyActivity activity;
    public final byte[] newNormal;
    public final byte[] duress;
    public final LockCallback cleanup;
    public final ActionCallback onFailure;

    public RekeyTaskListener(RekeyActivity activity, byte[] newNormal, byte[] duress, LockCallback cleanup, ActionCallback onFailure) {
        this.activity = activity;
        this.newNormal = newNormal;
        this.duress = duress;
        this.cleanup = cleanup;
        this.onFailure = onFailure;
    }

    @Override // unnamed.ResultCallback
    public final Object onResult(Object result) {
        List current = (List) result;
        current.getClass();
        // An empty duress field gives no second secret; PinSubmitAction pads that slot.
        List<byte[]> pins = this.duress.length != 0
                ? ArrayBuilder.listOf(new byte[][]{this.newNormal, this.duress})
                : ArrayBuilder.listOf(new byte[][]{this.newNormal});
        UnlockFlow.start(new ArrayList<>(), pins, new PinSubmitAction(this.cleanup, this.activity, current),
                this.activity.turnOn, this.activity, new ActionCallback(current, this.onFailure, (byte) 10));
        return VoidResult.INSTANCE;
    }
}
