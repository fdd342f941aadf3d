/*
 * Handles the engine's updates:read reply for the PIN screen. Only the reply to the latest request
 * (sequence equal to the activity's pendingCount) is used: its value becomes updateState, whose
 * "settings" drive the update-checks switch, and the panel is rebuilt without an install offer. A
 * "pending" update {path, sha256, size, versionCode} that resolves to a file is then read on a
 * background thread by PackageInfoTask, which stores it in pendingUpdate and rebuilds the panel with
 * the Install button. A failed reply leaves the update state untouched.
 */
package unnamed;

import chat.phoenician.engine.PinActivity;

import org.json.JSONObject;

public final class UpdatesReadCallback implements ResultCallback {
    public final int sequence;
    public final PinActivity activity;

    public UpdatesReadCallback(int sequence, PinActivity activity) {
        this.sequence = sequence;
        this.activity = activity;
    }

    @Override
    public final Object onResult(Object message) {
        try {
            // A reply to an older request, or one reaching a closed screen, is dropped.
            if (sequence != activity.pendingCount || activity.isDestroyed()) return VoidResult.INSTANCE;
            JSONObject body = new JSONObject((String) message);
            JSONObject value = body.optJSONObject("value");
            if (!body.optBoolean("ok") || value == null) return VoidResult.INSTANCE;
            activity.updateState = value;
            activity.pendingUpdate = null;
            activity.refreshUpdatePanel();
            JSONObject pending = value.optJSONObject("pending");
            if (pending != null) {
                UpdateInfo update = AppUtils.resolveUpdate(activity, pending.optString("path"),
                        pending.optString("sha256"), pending.optLong("size"), pending.optLong("versionCode"));
                // The APK is read off the UI thread; the task carries this sequence, so a newer
                // read makes its result stale.
                if (update != null) new Thread(new PackageInfoTask(activity, update, activity, sequence), "update-info").start();
            }
            return VoidResult.INSTANCE;
        } catch (Throwable thrown) {
            // JSON errors reach the caller unchanged, as in PinActivityCallback.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
