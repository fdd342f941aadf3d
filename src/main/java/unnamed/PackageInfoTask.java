/*
 * Runs in two phases that share one class. The Context constructor builds mode 0, which fetches
 * the PackageInfo and posts a mode 1 copy to the activity's UI thread. Mode 1 stores the version
 * in pendingUpdate and refreshes the update panel. requestId links each result to the request that
 * produced it.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;

import chat.phoenician.engine.PinActivity;

public final class PackageInfoTask implements Runnable {

    /**
     * 0 means the fetch phase and 1 the apply phase, and it is set only by whichever constructor
     * is used.
     */
    public final byte mode;
    public final int requestId;
    public final PinActivity activity;
    public final Object payload;
    public final UpdateInfo callback;

    public PackageInfoTask(int requestIdVar, PinActivity activityVar, PackageInfo packageInfo, UpdateInfo callbackVar) {

        mode = 1;
        requestId = requestIdVar;
        activity = activityVar;
        payload = packageInfo;
        callback = callbackVar;
    }

    public PackageInfoTask(Context ctx, UpdateInfo callbackVar, PinActivity activityVar, int requestIdVar) {

        mode = 0;
        payload = ctx;
        callback = callbackVar;
        activity = activityVar;
        requestId = requestIdVar;
    }

    @Override
    public final void run() {
        byte mode = this.mode;
        UpdateInfo callback = this.callback;
        Object payload = this.payload;
        PinActivity activity = this.activity;
        int requestId = this.requestId;

        switch (mode) {
            case 0:
                // loads the package info off the UI thread, then hands it back
                Context ctx = (Context) payload;
                ctx.getClass();

                PackageInfo info = ByteUtils.readPackageInfo(ctx, callback);

                activity.runOnUiThread(new PackageInfoTask(requestId, activity, info, callback));
                return;

            default:
                PackageInfo info2 = (PackageInfo) payload;

                // Stale results are dropped: a task with requestId 3 is ignored once pendingCount
                // has moved to 4, and so is a null PackageInfo or a destroyed activity.
                if (requestId == activity.pendingCount && info2 != null && !activity.isDestroyed()) {
                    String versionName = info2.versionName;

                    // A missing versionName becomes "".
                    String versionStr = (versionName != null) ? versionName : "";
                    activity.pendingUpdate = new VersionState(callback, versionStr);

                    activity.refreshUpdatePanel();
                }
                return;
        }
    }
}
