/*
 * Result callback whose mode byte picks one of three handlers, each casting target and input to
 * the types it needs. Mode 0 wraps an event string into a JSON message for the main activity's
 * bridge. Mode 1 returns the string at an index of a JSON array. Any other mode reads a JSON
 * status and either starts rekeying or finishes the rekey activity. Any throwable, including
 * checked JSON parse errors, escapes unwrapped.
 */
package unnamed;

import chat.phoenician.engine.MainActivity;
import chat.phoenician.engine.RekeyActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ActivityCallback implements ResultCallback {
    public final byte mode;
    public final Object target;

    public ActivityCallback(Object target, byte mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final Object onResult(Object input) {
        try {
            switch (this.mode) {
                case 0: {
                    MainActivity activity = (MainActivity) this.target;
                    String event = (String) input;
                    // The event text is inserted verbatim as the JSON value, so it must already be
                    // valid JSON; the input "ready" with its quotes gives {"event":"ready"}.
                    String json = "{\"event\":" + event + "}";
                    WebBridge webView = activity.webBridge;
                    ArrayList pending = activity.pendingTasks;
                    if (webView != null) {
                        webView.post(json);
                    } else if (pending.size() < 256) {
                        // Keep a bounded backlog until the bridge is available.
                        pending.add(json);
                    }

                    return VoidResult.INSTANCE;
                }
                case 1: {
                    int index = (Integer) input;
                    // optString returns an empty string rather than null when the index is out of
                    // range.
                    String profiles = ((JSONArray) this.target).optString(index);
                    profiles.getClass();
                    return profiles;
                }
                default: {
                    RekeyActivity activity = (RekeyActivity) this.target;
                    String message = (String) input;
                    JSONObject data = new JSONObject(message);
                    JSONObject value = data.optJSONObject("value");
                    int profileCount;
                    if (value != null) {
                        // A missing value object counts as zero profiles; rekeying needs at least
                        // one profile and a true unlocked flag, otherwise the activity finishes.
                        profileCount = value.optInt("profileCount");
                    } else {
                        profileCount = 0;
                    }

                    activity.totalSteps = profileCount;
                    if (profileCount >= 1 && value != null && value.optBoolean("unlocked")) {
                        activity.showProgress();
                    } else {
                        activity.finish();
                    }

                    return VoidResult.INSTANCE;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable (including checked JSON errors) without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
