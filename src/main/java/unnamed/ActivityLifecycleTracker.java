/*
 * Counts started activities in AppState.startedActivities and reports changes to that count; the
 * other callbacks only null-check their arguments.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        activity.getClass();
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        activity.getClass();
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        activity.getClass();
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        activity.getClass();
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        activity.getClass();
        bundle.getClass();
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        activity.getClass();

        // Every start notifies, for example when the count goes from 0 to 1 or from 1 to 2.
        AppState.startedActivities++;
        AppState.onStartedCountChanged();
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        activity.getClass();

        int i = AppState.startedActivities - 1;
        AppState.startedActivities = i;
        // Only the drop to zero notifies, and not when the activity is stopping for a
        // configuration change. For example, starting A and B and then stopping A leaves 1
        // silently, while stopping B reaches 0 and notifies.
        if (i == 0 && !activity.isChangingConfigurations()) {
            AppState.onStartedCountChanged();
        }
    }

}
