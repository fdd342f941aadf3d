/*
 * Runs a camera QR scan in a secure window, using one of two ScanMessages sets chosen for each
 * launch for its hint, permission and failure texts. onCreate checks the lock state and builds the
 * preview and overlay, then either starts scanning or asks for the camera permission, and
 * onRequestPermissionsResult continues along the same path. startScan shares one camera provider
 * future across instances, chains it with an analysis step and receives the result on the main
 * thread. decodeBarcode turns one frame's luminance plane into text with the shared reader, and
 * every Activity callback moves the lifecycle registry by hand.
 */
package chat.phoenician.engine;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import chat.phoenician.app.R;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import unnamed.ActivityContext;
import unnamed.ActivityMessages;
import unnamed.AnalysisCallback;
import unnamed.AppState;
import unnamed.ByteUtils;
import unnamed.AttemptLimiter;
import unnamed.BarcodeFormat;
import unnamed.BarcodeReader;
import unnamed.CameraHolder;
import unnamed.CameraPreview;
import unnamed.CloseClickListener;
import unnamed.DecodeException;
import unnamed.DecodeHintType;
import unnamed.DispatchTask;
import unnamed.Executor2;
import unnamed.ImageDecoder;
import unnamed.ImagePlane;
import unnamed.AnalyzedImage;
import unnamed.ImageTask;
import unnamed.KeyStoreProvider;
import unnamed.LockCallback;
import unnamed.LifecycleOwner;
import unnamed.LifecycleRegistry;
import unnamed.LifecycleState;
import unnamed.LuminanceBinarizer;
import unnamed.PlanarSource;
import unnamed.ProviderFactory;
import unnamed.ScanFunction;
import unnamed.ScanMessages;
import unnamed.SurfaceListener;

// QR scanner used both for connections and for Tor bridges.
public final class ScanActivity extends Activity implements LifecycleOwner {
	/**
	 * Arguments follow the order hint, permission request, denied, unavailable; the shown code
	 * reads hint, permissionRequest and denied from whichever set messageSupplier resolves to.
	 */
	public static final ScanMessages CONNECTION_MESSAGES = new ScanMessages(R.string.scan_hint,
			R.string.scan_permission, R.string.scan_denied, R.string.scan_unavailable);
	public static final ScanMessages BRIDGE_MESSAGES = new ScanMessages(R.string.tor_bridge_scan_hint,
			R.string.tor_bridge_scan_permission, R.string.tor_bridge_scan_denied,
			R.string.tor_bridge_scan_unavailable);

	/**
	 * Registered with AppState in onCreate only after the lock check passes, and removed in
	 * onDestroy.
	 */
	public final LockCallback listener;
	// Resolved once: true when scanning requires the app to be locked (the PIN screen's bridge
	// scan), false when it requires it unlocked.
	public final KeyStoreProvider allowed;
	// Resolved once: which set of messages this scan shows.
	public final KeyStoreProvider messageSupplier;

	/**
	 * Moved by hand through CREATED, STARTED and RESUMED, then down to DESTROYED, so this activity
	 * can serve as its own LifecycleOwner.
	 */
	public final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

	public final BarcodeReader reader;

	public CameraPreview preview;
	public TextView message;
	public volatile boolean running;
	public ExecutorService executor;

	public ScanActivity() {
		final BarcodeReader barcodeReader = new BarcodeReader();
		// Only QR codes are looked for.
		final List formats = ByteUtils.singletonList(BarcodeFormat.QR_CODE);
		final Map hints = Collections.singletonMap(DecodeHintType.POSSIBLE_FORMATS, formats);
		barcodeReader.setHints(hints);
		reader = barcodeReader;
		listener = new LockCallback(this, (byte) 6);
		allowed = new KeyStoreProvider(new ScanFunction(this, (byte) 1));
		messageSupplier = new KeyStoreProvider(new ScanFunction(this, (byte) 2));
	}

	/**
	 * Example: if the supplier yields true and AppState.unlocked is false, the result is true; with
	 * unlocked true, the same supplier gives false. Checked on create and again on every resume.
	 */
	public final boolean isAllowed() {
		return (Boolean) allowed.get() ? !AppState.unlocked : AppState.unlocked;
	}

	// Decodes the luminance plane of a camera frame; null when nothing could be read.
	public final String decodeBarcode(final AnalyzedImage camera) {
		// Only plane 0 is read, so data in any other plane never reaches the decoder.
		final ImagePlane luminance = camera.image.planes()[0];
		// Copies every remaining byte of the plane buffer, which also advances the buffer's
		// position; padded row bytes are kept, and the row stride is passed alongside them.
		final byte[] pixels = new byte[luminance.buffer().remaining()];
		luminance.buffer().get(pixels);

		final PlanarSource source;
		try {
			source = new PlanarSource(
					pixels, luminance.rowStride(), camera.width, camera.height, camera.width);
		} catch (final IllegalArgumentException shapeless) {
			return null;
		}

		try {
			final LuminanceBinarizer binarizer = new LuminanceBinarizer();
			binarizer.source = source;
			binarizer.luminances = LuminanceBinarizer.EMPTY;
			binarizer.buckets = new int[32];
			final ImageDecoder image = new ImageDecoder(binarizer, (byte) 2);
			if (reader.readers == null) {
				reader.setHints(null);
			}
			return reader.decodeInternal(image).text;
		} catch (final DecodeException unreadable) {
			return null;
		} finally {
			// Runs on every exit, including the null return for a DecodeException, so each frame
			// is decoded after a reset.
			reader.reset();
		}
	}

	public final ScanMessages currentMessages() {
		return (ScanMessages) messageSupplier.get();
	}

	public final void startScan() {
		// Replaces the permission-request text that onCreate may have shown while waiting for the
		// grant.
		message.setText(getString(currentMessages().hint));
		// The camera provider future is created once and shared.
		final CameraHolder holder = CameraHolder.INSTANCE;
		SurfaceListener camera;
		// Holding holder.lock makes the check-and-create step atomic, so two scans starting at
		// once still create only one provider future.
		synchronized (holder.lock) {
			camera = holder.providerFuture;
			if (camera == null) {
				final ActivityContext context = new ActivityContext(this);
				camera = AttemptLimiter.getFuture(new ProviderFactory(holder, context, (byte) 4));
				holder.providerFuture = camera;
			}
		}
		final ScanFunction trialMode = new ScanFunction(this, (byte) 0);
		final AnalysisCallback wholeScan = new AnalysisCallback(trialMode, (byte) 6);
		final Executor2 decode = Executor2.getInstance();
		// Chains the shared provider future, the analysis step that wraps trialMode, and the
		// executor from Executor2.getInstance(); the listener added below runs on the main executor, so
		// whatever it does happens on the UI thread.
		final ImageTask scan = ActivityMessages.chain(
				camera, new ImagePlane(wholeScan, (byte) 24), decode);
		scan.addListener(new DispatchTask(this, scan, (byte) 19), getMainExecutor());
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The registry reaches CREATED before the lock check, so it records the state even when
		// the activity finishes at once.
		lifecycle.enforceMainThreadIfNeeded("setCurrentState");
		lifecycle.moveToState(LifecycleState.CREATED);
		// FLAG_SECURE keeps the camera preview out of screenshots and recent-apps thumbnails.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

		if (!isAllowed()) {
			finish();
			return;
		}

		AppState.addLockListener(listener);
		// Default result: leaving by the cancel button, back or a lock-triggered finish reports
		// RESULT_CANCELED unless a later step sets another result.
		setResult(RESULT_CANCELED);
		// 24 dp converted to pixels; for example, density 2.0 gives 48 px of padding and a 16 px
		// gap above the button.
		final int width = (int) (24 * getResources().getDisplayMetrics().density);

		preview = new CameraPreview(this);

		message = new TextView(this);
		message.setText(getString(currentMessages().hint));
		message.setTextSize(16);
		message.setTextColor(getColor(R.color.text));
		message.setGravity(Gravity.CENTER);

		final Button close = new Button(this);
		close.setText(getString(R.string.cancel));
		close.setOnClickListener(new CloseClickListener(this, (byte) 2));

		final LinearLayout overlay = new LinearLayout(this);
		overlay.setOrientation(LinearLayout.VERTICAL);
		overlay.setPadding(width, width, width, width);
		overlay.setBackgroundColor(getColor(R.color.background));
		overlay.addView(message, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		final LinearLayout.LayoutParams overlaySpacer = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		overlaySpacer.topMargin = width / 3;
		overlay.addView(close, overlaySpacer);

		final FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(getColor(R.color.background));
		root.addView(preview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		root.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		AttemptLimiter.secureView(root);
		setContentView(root);

		if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			startScan();
		} else {
			message.setText(getString(currentMessages().permissionRequest));
			// Request code 1 is the only code that onRequestPermissionsResult acts on.
			requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
		}
	}

	@Override
	public final void onRequestPermissionsResult(final int requestCode, final String[] permissions,
	                                             final int[] results) {
		super.onRequestPermissionsResult(requestCode, permissions, results);
		// Other request codes, and results that arrive after finish() was called, are ignored.
		if (requestCode != 1 || isFinishing()) return;
		// An empty results array, which happens when the request is interrupted, counts as a
		// denial.
		if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED)
			startScan();
		else
			message.setText(getString(currentMessages().denied));
	}

	@Override
	public final void onResume() {
		super.onResume();
		lifecycle.setCurrentState(LifecycleState.RESUMED);
		// The lock state can change while the activity is in the background, so it is checked
		// again each time the activity returns to the foreground.
		if (!isAllowed()) finish();
	}

	@Override
	public final void onStart() {
		super.onStart();
		lifecycle.setCurrentState(LifecycleState.STARTED);
	}

	@Override
	public final void onPause() {
		// The registry is lowered before super is called, the reverse of onStart and onResume,
		// which raise it after super.
		lifecycle.setCurrentState(LifecycleState.STARTED);
		super.onPause();
	}

	@Override
	public final void onStop() {
		lifecycle.setCurrentState(LifecycleState.CREATED);
		super.onStop();
	}

	@Override
	public final void onDestroy() {
		lifecycle.enforceMainThreadIfNeeded("setCurrentState");
		lifecycle.moveToState(LifecycleState.DESTROYED);
		AppState.removeLockListener(listener);
		if (executor != null) executor.shutdown();
		executor = null;
		super.onDestroy();
	}

	@Override
	public final void onUserInteraction() {
		super.onUserInteraction();
		AppState.noteUserActivity();
	}
}
