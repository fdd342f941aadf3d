/*
 * Reads the engine's reply to "profile:create" or "profile:unlock" from the PIN screen. An ok reply
 * clears the "attempts" preferences, marks the app unlocked and opens the after-create question
 * (creating) or the main screen in place of the PIN screen. Any other reply stores the attempt
 * state computed before the request, brings the PIN form back and shows the engine's error.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import chat.phoenician.app.R;
import chat.phoenician.engine.AfterCreateActivity;
import chat.phoenician.engine.MainActivity;
import chat.phoenician.engine.PinActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class UnlockCallback implements ResultCallback {
    public final PinActivity activity;
    public final AttemptState state;
    public final boolean creating;

    public UnlockCallback(PinActivity activity, AttemptState state, boolean creating) {
        this.activity = activity;
        this.state = state;
        this.creating = creating;
    }

    @Override
    public Object onResult(Object result) {
        JSONObject reply;
        try {
            reply = new JSONObject((String) result);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (reply.optBoolean("ok")) {
            activity.getSharedPreferences("attempts", Context.MODE_PRIVATE).edit().clear().commit();
            AppState.unlock();
            activity.startActivity(new Intent(activity, creating ? AfterCreateActivity.class : MainActivity.class));
            activity.finish();
        } else {
            activity.getSharedPreferences("attempts", Context.MODE_PRIVATE).edit().putInt("failures", state.failures).putLong("until_elapsed", state.untilElapsed).putLong("boot", state.boot).commit();
            activity.setCreateMode(creating);
            activity.showError(reply.optString("error", activity.getString(R.string.incorrect_pin)));
        }
        return VoidResult.INSTANCE;
    }
}
