/*
 * Posts TransportService's ongoing notification by making the service a foreground service of the
 * data-sync type that the manifest declares (notification id 1; engine notices use 2).
 */
package unnamed;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.os.Build;

public final class NotificationHelper {

    public static void post(Context context, Notification notification) {
        Service service = (Service) context;
        // The typed overload exists from API 29.
        if (Build.VERSION.SDK_INT >= 29) {
            service.startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            service.startForeground(1, notification);
        }
    }
}
