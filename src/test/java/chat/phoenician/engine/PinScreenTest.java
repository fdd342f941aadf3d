/*
 * The PIN screen, driven as the app drives it against the engine stand-in: creating a
 * profile (on the keypad, with its network, half, Tor and notice settings), the question after it,
 * unlocking, the PIN rule, wrong PINs and the lockout, and the Tor and bridge panels.
 */
package chat.phoenician.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.security.Security;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import unnamed.AppState;

/**
 * Drives PinActivity as the app runs it against the engine and reads the outcome three ways: views
 * on screen, AppState.unlocked with the activities started, and the engine's own answers through
 * ask. newProcess, called midway in several tests, clears only statics, while files and shared
 * preferences stay, so a profile, the failure count, Tor settings and sealed bridges must survive
 * it. create and resubmit fill the fields and press the real submit button, unlike submitPin,
 * which calls onSubmit after checking which form is shown.
 */
public class PinScreenTest extends AppHarness {
    /**
     * The one message for a PIN that fails the rule, whichever pad is in use.
     */
    private static final String NEEDED = "Enter a new PIN of at least 6 digits, or at least 8 characters.";

    @Test
    public void aPinTypedOnTheKeypadCreatesAProfileAndOpensTheAfterCreateQuestion() throws Exception {
        pin = start(PinActivity.class, null);
        // Focus decides which field the digit buttons type into, so each field is focused before
        // its six clicks.
        pin.pinField.requestFocus();
        for (char c : "123456".toCharArray()) find(pin, Button.class, String.valueOf(c)).performClick();
        pin.confirmField.requestFocus();
        for (char c : "123456".toCharArray()) find(pin, Button.class, String.valueOf(c)).performClick();
        find(pin, Button.class, "Create").performClick();
        settle();
        assertTrue(AppState.unlocked);
        // The first screen after a create is the duress question, not the main screen.
        assertEquals(AfterCreateActivity.class.getName(), started(pin));
        // The engine now reports one profile.
        assertEquals(1, ask("app:state").getInt("profileCount"));
    }

    @Test
    public void theAfterCreateQuestionOpensTheDuressScreenOnYesAndTheMainScreenOnNo() throws Exception {
        submitPin("123456", true);
        Intent question = shadowOf(pin).getNextStartedActivity();
        AfterCreateActivity after = Robolectric.buildActivity(AfterCreateActivity.class, question).setup().get();
        find(after, Button.class, "Yes, set one").performClick();
        // Robolectric hands out the newest start first, so the duress screen was started after the
        // main screen, which lies beneath it.
        assertEquals(DuressActivity.class.getName(), started(after));
        assertEquals(MainActivity.class.getName(), started(after));
        assertTrue(after.isFinishing());
        // The question is rebuilt from the same intent to try the other answer.
        after = Robolectric.buildActivity(AfterCreateActivity.class, question).setup().get();
        find(after, Button.class, "No, continue").performClick();
        assertEquals(MainActivity.class.getName(), started(after));
        assertTrue(after.isFinishing());
    }

    @Test
    public void aKeyStoreThatFailsStopsTheCreateWithTheHardwareError() throws Exception {
        pin = start(PinActivity.class, null);
        // With the key store provider removed after the screen has loaded, the create fails on the
        // keys.
        Security.removeProvider("AndroidKeyStore");
        assertEquals("The device's key store failed.", create("123456", "123456"));
        assertFalse(AppState.unlocked);
        // The engine still asks for a create, so no profile was made.
        assertTrue(ask("app:state").getBoolean("create"));
    }

    @Test
    public void afterARestartTheSamePinUnlocksToTheMainScreen() throws Exception {
        submitPin("12345678", true);
        newProcess();
        // After the restart the unlock form is shown, and the right PIN goes straight to the main
        // screen with no question.
        assertTrue(submitPin("12345678", false));
        assertEquals(MainActivity.class.getName(), started(pin));
    }

    @Test
    public void wrongPinsAreRefusedAndCountedThenLockedOutFor30Seconds() throws Exception {
        submitPin("123456", true);
        newProcess();
        assertFalse(submitPin("654321", false));
        assertTrue(screen(pin), screen(pin).contains("incorrect PIN"));
        // Failures 2 to 4 in the same run, stored in the attempts preferences.
        for (int i = 2; i <= 4; i++) assertFalse(resubmit("654321"));
        assertEquals(4, attempts().getInt("failures", 0));
        // Four free failures: the fifth attempt is still taken, and counted across a restart.
        newProcess();
        assertFalse(submitPin("654321", false));
        assertEquals(5, attempts().getInt("failures", 0));
        // After the fifth failure even the right PIN is refused during the lockout.
        assertFalse(resubmit("123456"));
        assertTrue(screen(pin), screen(pin).contains("Too many attempts. Try again in 30 seconds."));
        // Thirty seconds of looper time end the lockout; the right PIN then unlocks and resets the
        // count to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(resubmit("123456"));
        assertEquals(0, attempts().getInt("failures", 0));
    }

    @Test
    public void aNewPinMustBeLongEnoughForItsPadAndMatchItsConfirmation() throws Exception {
        pin = start(PinActivity.class, null);
        // Keypad rule: 5 digits is too short; a six-character PIN with a letter is not all digits
        // and has fewer than the 8 characters a mixed PIN needs.
        assertEquals(NEEDED, create("12345", "12345"));
        assertEquals(NEEDED, create("12a456", "12a456"));
        assertEquals("The PINs don't match.", create("123456", "123465"));
        // On the full keyboard even digits need 8 characters; a character is not a byte.
        pin.keypad.modeKey.performClick();
        assertEquals(NEEDED, create("123456", "123456"));
        // Seven accented letters are 14 bytes in UTF-8 but only 7 characters, so they fail; eight
        // pass, as the length is counted in characters.
        assertEquals(NEEDED, create("\u00e4\u00f6\u00fc\u00e4\u00f6\u00fc\u00e4", "\u00e4\u00f6\u00fc\u00e4\u00f6\u00fc\u00e4"));
        assertFalse(AppState.unlocked);
        // An empty error means the create went through.
        assertEquals("", create("\u00e4\u00f6\u00fc\u00e4\u00f6\u00fc\u00e4\u00f6", "\u00e4\u00f6\u00fc\u00e4\u00f6\u00fc\u00e4\u00f6"));
        assertTrue(AppState.unlocked);
    }

    @Test
    public void theNetworkAndHalfSwitchesAreSentWithCreate() throws Exception {
        pin = start(PinActivity.class, null);
        // Flips the switch beside each of the two network labels, turning the first network off
        // and the second on.
        switchOf("Phoenician").performClick();
        switchOf("Relay network").performClick();
        // Choosing Tor shows its description and is sent as the "tor" half at create.
        pin.torSwitch.performClick();
        assertTrue(screen(pin), screen(pin).contains("Connect through the built-in Tor."));
        assertEquals("", create("123456", "123456"));
        JSONObject state = ask("app:state");
        JSONArray networks = state.getJSONArray("networks");
        assertFalse(networks.getJSONObject(0).getBoolean("on"));
        assertTrue(networks.getJSONObject(1).getBoolean("on"));
        assertEquals("tor", state.getString("half"));
    }

    @Test
    public void torSettingsChangedOnThePanelComeBackFromTorRead() throws Exception {
        pin = start(PinActivity.class, null);
        openTorPanel();
        // The bridge list starts with None marked on.
        assertTrue(screen(pin), screen(pin).contains("[on] None"));
        find(pin, CompoundButton.class, "Snowflake").performClick();
        settle();
        // Each choice is saved on the spot; settle waits for the engine's reply.
        switchOf("Forget Tor state").performClick();
        settle();
        newProcess();
        pin = start(PinActivity.class, null);
        openTorPanel();
        // After a restart the panel shows the choices read back from the engine.
        assertTrue(screen(pin), screen(pin).contains("[on] Snowflake"));
        assertTrue(switchOf("Forget Tor state").isChecked());
        switchOf("Own Tor").performClick();
        settle();
        assertTrue(screen(pin), screen(pin).contains("Takes effect at the next start."));
        // Own Tor hides the bridge choices and warns it applies next start, but the stored bridge
        // stays snowflake.
        assertFalse(screen(pin), screen(pin).contains("Snowflake"));
        JSONObject settings = ask("tor:read").getJSONObject("settings");
        assertEquals("external", settings.getString("provider"));
        assertEquals("snowflake", settings.getString("bridge"));
        // keepState is false because Forget Tor state is checked.
        assertFalse(settings.getBoolean("keepState"));
    }

    @Test
    public void givenBridgesAreUsedKeptSealedAndRemoved() throws Exception {
        pin = start(PinActivity.class, null);
        openTorPanel();
        find(pin, CompoundButton.class, "Given bridges").performClick();
        bridgeField().setText("not a bridge");
        find(pin, Button.class, "Use").performClick();
        settle();
        // Unparsable lines are refused with a message.
        assertTrue(screen(pin), screen(pin).contains("The bridge lines were refused."));
        bridgeField().setText("obfs4 192.0.2.1:443 cert=abc iat-mode=0");
        find(pin, Button.class, "Use").performClick();
        settle();
        // One valid line is held and listed with its transport type.
        assertTrue(screen(pin), screen(pin).contains("Bridges held: 1 (obfs4)"));
        // The engine forgets them; the sealed copy brings them back at the next start.
        ask("tor:bridge-remove");
        newProcess();
        pin = start(PinActivity.class, null);
        // After the restart the sealed copy restores the one line.
        assertEquals(1, ask("tor:read").getJSONObject("pasted").getInt("count"));
        openTorPanel();
        find(pin, Button.class, "Remove").performClick();
        settle();
        // Remove clears the engine's lines at once.
        assertEquals(0, ask("tor:read").getJSONObject("pasted").getInt("count"));
        newProcess();
        pin = start(PinActivity.class, null);
        // A further restart still finds none, so the sealed copy went too.
        assertEquals(0, ask("tor:read").getJSONObject("pasted").getInt("count"));
    }

    @Test
    public void firstLoginTurnsOnNoticesAndScreenLockOnceAndADenialTurnsNoticesOff() throws Exception {
        pin = start(PinActivity.class, null);
        // On a first start the notices switch is on and the notification permission is asked with
        // request code 1.
        assertTrue(pin.noticesSwitch.isChecked());
        ShadowActivity.PermissionsRequest request = shadowOf(pin).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        // The denial is fed straight to the screen's callback, which turns notices off and
        // explains why.
        pin.onRequestPermissionsResult(1, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(pin.noticesSwitch.isChecked());
        assertTrue(screen(pin), screen(pin).contains("Notifications are turned off for this app."));
        assertTrue(pin.screenLockBox.isChecked());
        // Screen lock at unlock starts on, and the engine holds that value too.
        assertTrue(ask("app:state").getBoolean("screenLockAtUnlock"));
        pin.screenLockBox.performClick();
        settle();
        // Unchecking it is saved to the engine.
        assertFalse(pin.screenLockBox.isChecked());
        assertFalse(ask("app:state").getBoolean("screenLockAtUnlock"));
        newProcess();
        pin = start(PinActivity.class, null);
        // Those defaults apply only once: after a restart both stay off.
        assertFalse(pin.noticesSwitch.isChecked());
        assertFalse(pin.screenLockBox.isChecked());
        // With the permission granted, notices turned on travel with create.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // With the permission granted, notices can be turned back on, and screen lock with them.
        pin.noticesSwitch.performClick();
        pin.screenLockBox.performClick();
        settle();
        assertTrue(pin.screenLockBox.isChecked());
        assertEquals("", create("123456", "123456"));
        assertTrue(ask("app:state").getBoolean("screenLockAtUnlock"));
        File engine = new File(RuntimeEnvironment.getApplication().getNoBackupFilesDir(), "profiles/engine.json");
        // The notices choice is written to the engine's file under profiles as "notice" true.
        assertTrue(new JSONObject(new String(Files.readAllBytes(engine.toPath()), "UTF-8")).getBoolean("notice"));
    }

    // Submits on the create form shown, and returns the error it shows.
    private String create(String code, String confirm) throws Exception {
        // Fills both fields and presses the real button; the text returned is empty when the
        // create succeeded.
        pin.pinField.setText(code);
        pin.confirmField.setText(confirm);
        pin.submitButton.performClick();
        settle();
        return pin.errorView.getText().toString();
    }

    // Submits another PIN on the unlock form shown; returns whether the app is unlocked.
    private boolean resubmit(String code) throws Exception {
        // Only the PIN field is filled, since the unlock form uses no confirmation.
        pin.pinField.setText(code);
        pin.submitButton.performClick();
        settle();
        return AppState.unlocked;
    }

    // The newest activity this one started that is not yet taken; the older ones stay.
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private SharedPreferences attempts() {
        // Mode 0 is private mode; these preferences hold the failure count that survives
        // newProcess.
        return pin.getSharedPreferences("attempts", 0);
    }

    // The switch of the row with this label.
    private CompoundButton switchOf(String label) {
        // A label and its switch share one row, with the switch as the row's second child.
        return (CompoundButton) ((ViewGroup) find(pin, TextView.class, label).getParent()).getChildAt(1);
    }

    // Selects Tor and opens its settings.
    private void openTorPanel() throws Exception {
        // Clicked only when off, since clicking a checked switch would turn Tor off.
        if (!pin.torSwitch.isChecked()) pin.torSwitch.performClick();
        find(pin, Button.class, "Tor settings").performClick();
    }

    private EditText bridgeField() {
        // The bridge field is the first EditText in bridgePanel; finding none means the panel is
        // not showing.
        for (int i = 0; i < pin.bridgePanel.getChildCount(); i++) {
            View child = pin.bridgePanel.getChildAt(i);
            if (child instanceof EditText) return (EditText) child;
        }
        throw new AssertionError("no bridge field on " + screen(pin));
    }

    // The engine's answer (its value) to an op sent as the app sends it.
    private static JSONObject ask(String op) throws Exception {
        String[] reply = new String[1];
        // The lambda stores the reply in a one-element array; settle makes sure it has run before
        // parsing.
        NodeRuntime.postRequest(result -> reply[0] = (String) result, op, "", null);
        settle();
        // Returns the "value" object of the reply, or null when the reply has none.
        return new JSONObject(reply[0]).optJSONObject("value");
    }
}
