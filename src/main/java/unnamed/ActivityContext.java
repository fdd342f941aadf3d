/*
 * The context the shared camera provider is started with. The provider takes the app context from
 * the scan itself (ScanFunction kind 0), so nothing is kept of it here.
 */
package unnamed;

import android.content.Context;

public final class ActivityContext {

    public ActivityContext(Context context) {
    }
}
