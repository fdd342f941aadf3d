/*
 * Keeps an ongoing notification, hidden on the lock screen, posted while the app is unlocked, and
 * stops itself otherwise. Each start command first handles the notification's own lock
 * button, which calls this service again with the LOCK action, and then builds the channel and the
 * notification again.
 */
package chat.phoenician.engine;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import chat.phoenician.app.R;

import unnamed.ActivityMessages;
import unnamed.AppState;
import unnamed.NotificationHelper;

// Foreground service that shows the ongoing notification while the app is unlocked.
public final class TransportService extends Service {
	public static final int NO_FLAGS = 0;

	@Override
	public final int onStartCommand(final Intent intent, final int flags, final int startId) {
		// The notification's lock button locks the app.
		if (ActivityMessages.equals(intent != null ? intent.getAction() : null,
				"chat.phoenician.engine.LOCK")) {
			AppState.lock();
		}

		// When the app is not unlocked there is nothing to show, and START_NOT_STICKY keeps the
		// system from recreating the service.
		if (!AppState.unlocked) {
			stopSelf();
			return START_NOT_STICKY;
		}

		final NotificationManager manager = getSystemService(
				NotificationManager.class);
		final NotificationChannel before = new NotificationChannel("connection",
				getString(R.string.channel_name), NotificationManager.IMPORTANCE_LOW);
		before.setShowBadge(false);
		before.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
		// Creating a channel with an existing id does not make a second channel, so doing this on
		// every start is harmless.
		manager.createNotificationChannel(before);

		final PendingIntent main = PendingIntent.getActivity(this, 0,
				new Intent(this, PinActivity.class), PendingIntent.FLAG_IMMUTABLE);
		// Request codes 0 and 1 keep the activity and service PendingIntents apart; the lock
		// action sends the LOCK intent back to onStartCommand.
		final PendingIntent lock = PendingIntent.getService(this, 1,
				new Intent(this, TransportService.class).setAction("chat.phoenician.engine.LOCK"),
				PendingIntent.FLAG_IMMUTABLE);

		final Notification notification = new Notification.Builder(this,
				"connection").setSmallIcon(R.drawable.ic_notification)
				.setContentTitle(getString(R.string.notification_title))
				.setContentText(getString(R.string.notification_text))
				.setVisibility(Notification.VISIBILITY_SECRET)
				.setCategory(Notification.CATEGORY_SERVICE).setOngoing(true)
				.setShowWhen(false)
				.setContentIntent(main)
				.addAction(new Notification.Action.Builder(null, getString(R.string.lock),
						lock).build()).build();

		NotificationHelper.post(this, notification);
		return START_NOT_STICKY;
	}

	@Override
	public final IBinder onBind(final Intent intent) {
		return null;
	}
}
