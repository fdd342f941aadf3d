/*
 * Runs one update install. onCreate resolves the update described by the intent extras, confirms
 * the app may install packages and passes the work to a background thread. The installer later
 * reports back with an intent carrying the status action, which reaches handleStatus either as a
 * fresh launch or through onNewIntent. writeAndVerify copies the APK file into an installer
 * session while counting and hashing its bytes, and the status text is kept across recreation in
 * the saved instance state.
 */
package chat.phoenician.engine;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import chat.phoenician.app.R;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import unnamed.ActivityMessages;
import unnamed.AppState;
import unnamed.AppUtils;
import unnamed.AttemptLimiter;
import unnamed.BackCallbackRegistry;
import unnamed.CloseClickListener;
import unnamed.DispatchTask;
import unnamed.UpdateInfo;

// Installs a downloaded update through a PackageInstaller session after checking its size and SHA-256.
public final class UpdateActivity extends Activity {
	public static final int NO_FLAGS = 0;

	private static final String ACTION_STATUS = "chat.phoenician.engine.UPDATE_STATUS";
	private static final String OUT_STATUS = "status";

	public TextView status;

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

		// An unlocked app shows no update screen (updates are installed from the PIN screen); the
		// activity closes before any view is built, which is why onSaveInstanceState checks status
		// for null.
		if (AppState.unlocked) {
			finish();
			return;
		}

		final int padding = (int) (24 * getResources().getDisplayMetrics().density);

		status = new TextView(this);
		status.setTextColor(getColor(R.color.text));
		status.setGravity(Gravity.CENTER);

		final Button close = new Button(this);
		close.setText(getString(android.R.string.ok));
		close.setOnClickListener(new CloseClickListener(this, (byte) 3));

		final LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(padding, padding * 2, padding, padding);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		root.addView(status);
		root.addView(close);

		final ScrollView scroll = new ScrollView(this);
		scroll.addView(root);
		AttemptLimiter.secureView(scroll);
		setContentView(scroll);

		// A status intent is handled before saved state, so an installer result takes priority
		// over restored text.
		if (ActivityMessages.equals(getIntent().getAction(), ACTION_STATUS)) {
			handleStatus(getIntent());
			return;
		}

		// After recreation, the earlier text is restored and no second install is started.
		if (savedInstanceState != null) {
			final CharSequence saved = savedInstanceState.getCharSequence(OUT_STATUS);
			status.setText(saved != null ? saved : "");
			return;
		}

		final Intent intent = getIntent();
		final String path = intent.getStringExtra("update.path");
		final String sha256 = intent.getStringExtra("update.sha256");
		// Missing extras become an empty string or 0; a null result means the extras did not
		// resolve to a usable update, and the activity closes.
		final UpdateInfo asset = AppUtils.resolveUpdate(this, path == null ? "" : path,
				sha256 == null ? "" : sha256, intent.getLongExtra("update.size", 0L),
				intent.getLongExtra("update.versionCode", 0L));
		if (asset == null) {
			finish();
			return;
		}

		// Without the install permission, send the user to the settings screen to grant it.
		if (!getPackageManager().canRequestPackageInstalls()) {
			status.setText(getString(R.string.update_allow_installs));
			startActivity(new Intent(
					Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
					Uri.parse("package:" + getPackageName())));
			// Returning here starts no install during this launch.
			return;
		}

		// The install work runs on a named background thread, away from the main thread.
		new Thread(new DispatchTask(
				this, asset, (byte) 23), "update-install").start();
	}

	// Handles the status the package installer reports back.
	public final void handleStatus(final Intent result) {
		// A missing status extra defaults to STATUS_FAILURE and so ends in the failure message.
		final int outcome = result.getIntExtra(PackageInstaller.EXTRA_STATUS,
				PackageInstaller.STATUS_FAILURE);
		switch (outcome) {

			case PackageInstaller.STATUS_PENDING_USER_ACTION:
				// The installer needs the user to confirm; API 33 and later read the wrapped
				// intent through BackCallbackRegistry.extraIntent, and older releases use the
				// untyped getParcelableExtra.
				final Intent activity = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
						? (Intent) BackCallbackRegistry.extraIntent(
						result) : result.getParcelableExtra(Intent.EXTRA_INTENT);
				if (activity != null) {
					startActivity(activity);
				} else {
					showFailure(null);
				}
				break;

			case PackageInstaller.STATUS_SUCCESS:
				finish();
				break;

			default:
				showFailure(result.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE));
		}
	}

	public final void showFailure(final String reason) {
		status.setText(getString(R.string.update_failed,
				reason != null ? reason : getString(R.string.error_generic)));
	}

	@Override
	public final void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		if (ActivityMessages.equals(intent.getAction(), ACTION_STATUS)) handleStatus(intent);
	}

	// Streams the APK into the session while hashing it; true only if size and SHA-256 match.
	public static boolean writeAndVerify(final UpdateInfo asset, final PackageInstaller.Session session) {
		try {
			final MessageDigest digest = MessageDigest.getInstance("SHA-256");
			long written = 0;
			try (final InputStream in = new FileInputStream(asset.file);
				 final OutputStream out = session.openWrite("base.apk", 0, asset.size)) {
				final byte[] buffer = new byte[65536];
				// Example: a 100000-byte asset read with the 65536-byte buffer gives 65536 and
				// then 34464 bytes, so written reaches exactly 100000. A longer file fails as soon
				// as written exceeds size, before the extra bytes reach the session.
				for (int read; (read = in.read(buffer)) >= 0; ) {
					written += read;
					if (written > asset.size) return false;
					digest.update(buffer, 0, read);
					out.write(buffer, 0, read);
				}
				// Flushes to disk while the stream is still open, before try-with-resources closes
				// it.
				session.fsync(out);
			}
			// A file that is too short fails here, even though its bytes are already in the
			// session.
			if (written != asset.size) return false;
			final StringBuilder hex = new StringBuilder();
			for (final byte b : digest.digest()) {
				// Two lowercase hex digits per byte give a 64-character string, so asset.sha256
				// must be lowercase to match.
				hex.append(String.format("%02x", b));
			}
			return hex.toString().equals(asset.sha256);
		} catch (final Exception failed) {
			// Checked exceptions such as IOException or NoSuchAlgorithmException pass out
			// unchanged and undeclared.
			throw sneakyThrow(failed);
		}
	}

	@Override
	public final void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		if (status != null) outState.putCharSequence(OUT_STATUS, status.getText());
	}

	// Rethrows any exception unchanged without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}

}
