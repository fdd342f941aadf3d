/*
 * Continues the duress-PIN change once UnlockFlow has turned the entered PINs into secrets: like
 * PinSubmitAction kind 0 for the normal PIN, it releases the PIN buffers, puts the secrets back
 * into the filled slots of pins (the current PIN, an empty slot for the normal PIN, then the new
 * duress PIN or another empty slot), joins them into one buffer and posts
 * profile:change-credentials with duressMode "set" or "remove". ActionCallback kind 1 handles the
 * reply with the attempt state computed here.
 */
package unnamed;

import chat.phoenician.app.R;
import chat.phoenician.engine.DuressActivity;
import chat.phoenician.engine.NodeRuntime;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class PinCheckCallback implements ResultCallback {
    public final ChooserState state;
    /** The slot template: an empty array marks a slot that gets no secret. */
    public final List pins;
    public final DuressActivity activity;
    public final String mode;

    public PinCheckCallback(ChooserState state, List pins, DuressActivity activity, String mode) {
        this.state = state;
        this.pins = pins;
        this.activity = activity;
        this.mode = mode;
    }

    @Override // unnamed.ResultCallback
    public final Object onResult(Object result) {
        List secrets = (List) result;
        secrets.getClass();
        this.state.release();
        Iterator it = secrets.iterator();
        ArrayList slots = new ArrayList(CollectionUtils.sizeOrDefault(this.pins));
        for (byte[] pin : (List<byte[]>) this.pins) {
            slots.add(pin.length == 0 ? new byte[0] : (byte[]) it.next());
        }
        // The slots are joined before they are wiped.
        byte[] joined = ActivityMessages.joinSecrets(slots);
        for (Object slot : slots) ArrayWipe.wipe((byte[]) slot);
        this.activity.errorView.setText(this.activity.getString(R.string.saving_pins));
        AttemptState next = AttemptLimiter.nextState(this.activity);
        String arg;
        try {
            arg = new JSONObject().put("duressMode", this.mode).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        NodeRuntime.postRequest(new ActionCallback(this.activity, next), "profile:change-credentials", arg,
                joined);
        return VoidResult.INSTANCE;
    }
}
