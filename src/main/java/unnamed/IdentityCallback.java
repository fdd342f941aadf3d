/*
 * The two continuations of NewIdentityActivity's unlock flow; both wipe the typed PIN first. Kind
 * 0 takes the PIN's secret and posts profile:new-identity with it, and ActionCallback kind 2
 * handles the reply with the attempt state computed here. Kind 1 takes the ScreenLockError of a
 * failed screen-lock prompt and shows its message, as ActionCallback does for the other screens.
 */
package unnamed;

import chat.phoenician.app.R;
import chat.phoenician.engine.NewIdentityActivity;
import chat.phoenician.engine.NodeRuntime;

import java.util.List;

public final class IdentityCallback implements ResultCallback {
    public final byte kind;
    public final byte[] pin;
    public final NewIdentityActivity activity;

    public IdentityCallback(byte[] pin, NewIdentityActivity activity, byte kind) {
        this.kind = kind;
        this.pin = pin;
        this.activity = activity;
    }

    @Override // unnamed.ResultCallback
    public final Object onResult(Object result) {
        NewIdentityActivity activity = this.activity;
        switch (this.kind) {
            case 0: {
                List secrets = (List) result;
                secrets.getClass();
                ArrayWipe.wipe(this.pin);
                AttemptState next = AttemptLimiter.nextState(activity);
                NodeRuntime.postRequest(new ActionCallback(activity, next, (byte) 2), "profile:new-identity", "", (byte[]) secrets.get(0));
                return VoidResult.INSTANCE;
            }
            default: {
                ScreenLockError error = (ScreenLockError) result;
                error.getClass();
                ArrayWipe.wipe(this.pin);
                String message;
                int ordinal = error.ordinal();
                if (ordinal == 0) {
                    message = activity.getString(R.string.screen_lock_not_confirmed);
                } else if (ordinal == 1) {
                    message = activity.getString(R.string.screen_lock_key_invalidated);
                } else {
                    message = activity.getString(R.string.hardware_error);
                }
                activity.showError(message);
                return VoidResult.INSTANCE;
            }
        }
    }
}
