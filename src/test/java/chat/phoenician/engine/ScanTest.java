/*
 * The QR scanner as the main screen and the PIN screen start it: pictures from the stand-in camera,
 * results handed back, and the permission, camera and lock-state paths.
 */
package chat.phoenician.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import chat.phoenician.stubs.StandInCamera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import unnamed.AppState;

/**
 * Drives ScanActivity under Robolectric by putting QR frames into StandInCamera, then reads what
 * the screen shows and the result it finishes with. Each test sets AppState.unlocked and the
 * camera list and permission through camera(), puts up a frame with showCode or raw luminance
 * bytes, and opens the screen with scan or open. It then waits with run or result, which idle the
 * main looper until the activity finishes or time runs out. Every controller is kept in scans so
 * destroyScans tears all of them down after each test, and a handed-back code is read as the
 * "text" extra of the result intent.
 */
public class ScanTest extends AppHarness {
    /**
     * The prompt while scanning from the main screen; expected screens append the Cancel button
     * line to it.
     */
    private static final String HINT = "Point the camera at a QR code.";

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<ScanActivity>> scans = new ArrayList<>();

    // As Android destroys a finished screen: the camera is let go and its frames stop.
    @After
    public void destroyScans() {
        for (ActivityController<ScanActivity> scan : scans) scan.destroy();
    }

    @Test
    public void mainScreenScanHandsBackTheCodeOfALandscapeFrameAndOfASecondCode() throws Exception {
        // The main-screen scan needs the unlocked state; the lock-state test shows it finishing at
        // once while locked.
        AppState.unlocked = true;
        camera(true, true);
        // A landscape frame: showCode centers a 240-pixel code, half of the shorter side 480, at
        // left 200 and top 120.
        showCode("hello phoenician", 640, 480);
        ScanActivity first = scan(new Intent(app, ScanActivity.class));
        // Before a frame is decoded, only the hint and Cancel are shown.
        assertEquals(HINT + "\n[button] Cancel\n", screen(first));
        assertEquals("hello phoenician", result(first, Activity.RESULT_OK));

        // A second scan shares the camera provider of the first.
        showCode("obfs4 192.0.2.1:443 cert=xyz iat-mode=0", 480, 640);
        // This frame is portrait, 480x640: side 240 at left 120 and top 200. The text's spaces,
        // colons and equals signs come back unchanged.
        ScanActivity second = scan(new Intent(app, ScanActivity.class));
        assertEquals("obfs4 192.0.2.1:443 cert=xyz iat-mode=0", result(second, Activity.RESULT_OK));
    }

    @Test
    public void aFrameWithoutACodeYieldsNothingAndTheScreenScansOnOnceBackInFront() throws Exception {
        AppState.unlocked = true;
        camera(true, true);
        byte[] noise = new byte[640 * 480];
        // A fixed pattern with no QR code in it, so decoding must find nothing.
        for (int i = 0; i < noise.length; i++) noise[i] = (byte) ((i * 7919) % 251);
        StandInCamera.show(640, 480, noise);
        ActivityController<ScanActivity> controller = open(new Intent(app, ScanActivity.class));
        ScanActivity scan = controller.get();
        // No frame holds a code, so run waits out its full 500 ms and the screen must still be
        // open.
        run(scan, 500);
        assertFalse(scan.isFinishing());
        assertEquals(HINT + "\n[button] Cancel\n", screen(scan));

        // Stopped (frames on their way let through), the camera sees nothing; started again, it
        // reads the code.
        controller.pause().stop();
        // This pause lets frames already in flight be handled before the code appears, so a code
        // read while stopped can only come from a frame taken after the stop.
        run(scan, 300);
        showCode("after restart", 640, 480);
        // The code is now up, yet 500 ms in the stopped state must not finish the screen.
        run(scan, 500);
        assertFalse(scan.isFinishing());
        // Once restarted and resumed, result waits up to 10 s for the code to be read.
        controller.restart().resume();
        assertEquals("after restart", result(scan, Activity.RESULT_OK));
    }

    @Test
    public void withoutThePermissionTheScreenAsksForItAndShowsTheRefusal() throws Exception {
        AppState.unlocked = true;
        // A back camera is listed but the permission is not granted, so the screen asks for
        // CAMERA.
        camera(true, false);
        showCode("granted later", 640, 480);
        ScanActivity refused = scan(new Intent(app, ScanActivity.class));
        assertEquals("The camera is needed to scan.\n[button] Cancel\n", screen(refused));
        assertEquals(Manifest.permission.CAMERA, shadowOf(refused).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 1 with -1, PackageManager.PERMISSION_DENIED: the refusal text replaces the
        // prompt and the screen stays open.
        refused.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA}, new int[] {-1});
        assertEquals("Camera permission was denied.\n[button] Cancel\n", screen(refused));
        assertFalse(refused.isFinishing());

        // Granted at the prompt, the scan goes on.
        ScanActivity granted = scan(new Intent(app, ScanActivity.class));
        // The permission is granted before the callback reports 0, PERMISSION_GRANTED; the code
        // shown since the start is then read.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        granted.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA}, new int[] {0});
        assertEquals("granted later", result(granted, Activity.RESULT_OK));
    }

    @Test
    public void withoutACameraTheScreenShowsTheUnavailableText() throws Exception {
        AppState.unlocked = true;
        // Permission granted but no camera listed.
        camera(false, true);
        showCode("unseen", 640, 480);
        ScanActivity scan = scan(new Intent(app, ScanActivity.class));
        // The unavailable text can appear only after the camera lookup, so this polls up to 100
        // times, about 20 ms each, while the hint is still shown.
        for (int i = 0; i < 100 && screen(scan).startsWith(HINT); i++) run(scan, 20);
        assertEquals("No camera is available.\n[button] Cancel\n", screen(scan));
        assertFalse(scan.isFinishing());
    }

    @Test
    public void cancelOrALockEndsTheScanCanceledAndEachScanRunsOnlyInItsLockState() throws Exception {
        // The "bridge" extra makes the PIN-screen kind of scan, which finishes at once while
        // unlocked; the plain scan finishes at once while locked.
        Intent bridge = new Intent(app, ScanActivity.class).putExtra("bridge", true);
        // AppState.unlocked has not been set true yet in this test.
        assertTrue(scan(new Intent(app, ScanActivity.class)).isFinishing());
        AppState.unlocked = true;
        assertTrue(scan(bridge).isFinishing());

        // No frame is shown, so nothing but Cancel or a lock can end these scans.
        StandInCamera.hide();
        camera(true, true);
        ScanActivity cancelled = scan(new Intent(app, ScanActivity.class));
        // Cancel finishes with RESULT_CANCELED and no result intent.
        find(cancelled, Button.class, "Cancel").performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertEquals(null, shadowOf(cancelled).getResultIntent());

        ScanActivity locked = scan(new Intent(app, ScanActivity.class));
        assertFalse(locked.isFinishing());
        // Locking while the scan is open finishes it once the main looper runs, also as
        // RESULT_CANCELED.
        AppState.lock();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(locked.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(locked).getResultCode());
    }

    @Test
    public void aCodeLongerThan2600CharactersEndsTheScanWithoutAResult() throws Exception {
        AppState.unlocked = true;
        camera(true, true);
        // 2601 characters, one over the 2600 named in the test.
        char[] text = new char[2601];
        Arrays.fill(text, 'A');
        // A larger frame, side 480 at left 400 and top 240, leaves room for the denser code that
        // this long text gives.
        showCode(new String(text), 1280, 960);
        ScanActivity scan = scan(new Intent(app, ScanActivity.class));
        // The code is read, yet the scan finishes canceled with no text handed back.
        assertEquals(null, result(scan, Activity.RESULT_CANCELED));
    }

    @Test
    public void aBridgeScannedFromThePinScreenLandsInTheBridgeField() throws Exception {
        // A profile that connects through Tor, then the app locked again.
        pin = start(PinActivity.class, null);
        // The Tor switch is turned on before the PIN and its confirmation are submitted, so the
        // profile is made connecting through Tor.
        pin.torSwitch.performClick();
        pin.pinField.setText("246813");
        pin.confirmField.setText("246813");
        pin.onSubmit();
        settle();
        assertTrue(AppState.unlocked);
        // A bridge scan runs only while locked, so the app is locked again.
        AppState.lock();

        camera(true, true);
        showCode("obfs4 192.0.2.7:443 cert=abc iat-mode=0", 640, 480);
        // Built by its controller so it can be stopped and restarted around the scan.
        ActivityController<PinActivity> screen = Robolectric.buildActivity(PinActivity.class).setup();
        pin = screen.get();
        settle();
        find(pin, Button.class, "Tor settings").performClick();
        find(pin, RadioButton.class, "Given bridges").performClick();
        // The intent started after choosing Given bridges is read off, so the next one read is the
        // Scan button's.
        nextStarted(pin);
        find(pin, Button.class, "Scan").performClick();
        Intent started = nextStarted(pin);
        // The PIN screen is stopped, as when the scan covers it.
        screen.pause().stop();

        ScanActivity scan = scan(started);
        // The bridge kind shows its own prompt.
        assertEquals("Point the camera at a bridge QR code.\n[button] Cancel\n", screen(scan));
        assertEquals("obfs4 192.0.2.7:443 cert=abc iat-mode=0", result(scan, Activity.RESULT_OK));
        // The scan's result intent is delivered to the PIN screen for the intent that started it;
        // after the restart, the bridge text must be in an EditText.
        shadowOf(pin).receiveResult(started, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        screen.restart().resume();
        settle();
        find(pin, EditText.class, "obfs4 192.0.2.7:443 cert=abc iat-mode=0");
    }

    // Grants the camera permission and, when present, lists a back camera.
    private void camera(boolean present, boolean granted) {
        // The grant comes before the presence check, so a granted permission without a camera can
        // be set up.
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        if (!present) return;
        // A single camera, id "0", with a back-facing lens.
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", back);
    }

    private static void showCode(String text, int width, int height) throws Exception {
        // Half of the shorter side, e.g. 640x480 gives 240.
        int side = Math.min(width, height) / 2;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] luminance = new byte[width * height];
        // A gray background of 200; code modules are 20 when dark and 230 when light.
        Arrays.fill(luminance, (byte) 200);
        // Centered, e.g. (640 - 240) / 2 = 200 and (480 - 240) / 2 = 120.
        int left = (width - side) / 2, top = (height - side) / 2;
        for (int y = 0; y < side; y++)
            for (int x = 0; x < side; x++)
                luminance[(top + y) * width + left + x] = code.get(x, y) ? (byte) 20 : (byte) 230;
        StandInCamera.show(width, height, luminance);
    }

    private ActivityController<ScanActivity> open(Intent intent) {
        // setup runs create, start and resume before the controller is recorded for teardown.
        ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class, intent).setup();
        scans.add(controller);
        return controller;
    }

    private ScanActivity scan(Intent intent) {
        return open(intent).get();
    }

    // Lets frames arrive and be decoded until the screen finishes or the time is up.
    private static void run(Activity activity, long millis) throws Exception {
        // Each pass runs what has been posted to the main looper, then sleeps 20 ms so frames and
        // decodes can post more; it stops early once the activity is finishing.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end && !activity.isFinishing(); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Runs whatever was posted during the last sleep, even when the time has run out.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String result(Activity scan, int code) throws Exception {
        // Up to 10 s, and less once the scan finishes.
        run(scan, 10000);
        assertTrue(scan.isFinishing());
        assertEquals(code, shadowOf(scan).getResultCode());
        Intent data = shadowOf(scan).getResultIntent();
        // null when the activity set no result intent, as on Cancel.
        return data == null ? null : data.getStringExtra("text");
    }
}
