/*
 * Routes the keyboard's action key on a PIN or new-identity text field to the owning screen's
 * submit logic, with kind choosing which screen and rule apply. The listener is attached to a
 * TextView; whenever the keyboard fires an editor action, onEditorAction checks for
 * IME_ACTION_DONE and calls the activity's onSubmit.
 */
package unnamed;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import chat.phoenician.engine.NewIdentityActivity;
import chat.phoenician.engine.PinActivity;

/**
 * The activity is cast according to kind, so kind 0 or 1 must be paired with a PinActivity and any
 * other value with a NewIdentityActivity, or the cast fails at the first key action.
 */
public final class EditorActionHandler implements TextView.OnEditorActionListener {
    public final byte kind;
    public final Activity activity;

    public EditorActionHandler(Activity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes the action; returning false leaves the keyboard's default
        // handling in place.
        switch (kind) {
            case 0: {
                PinActivity activity = (PinActivity) this.activity;
                boolean result = actionId == EditorInfo.IME_ACTION_DONE;
                if (result) {
                    activity.onSubmit();
                }
                return result;
            }
            case 1: {
                PinActivity activity = (PinActivity) this.activity;
                // In createMode, Done is neither submitted nor consumed, so the field falls back
                // to default behaviour, such as moving focus.
                boolean result = actionId == EditorInfo.IME_ACTION_DONE && !activity.createMode;
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                }
                if (result) {
                    activity.onSubmit();
                }
                return result;
            }
            default: {
                NewIdentityActivity activity = (NewIdentityActivity) this.activity;
                boolean result = actionId == EditorInfo.IME_ACTION_DONE;
                if (result) {
                    activity.submit();
                }
                return result;
            }
        }
    }
}
