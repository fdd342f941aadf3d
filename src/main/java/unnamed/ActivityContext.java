/*
 * The context the shared camera provider is started with: the application context of the screen
 * that asked first, so the process-wide future does not keep that screen alive.
 */
package unnamed;

import android.content.Context;

public final class ActivityContext {
    public final Context context;

    public ActivityContext(Context context) {
        this.context = context.getApplicationContext();
    }
}
