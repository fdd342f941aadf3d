/*
 * The settings screens, driven as the app drives them against the engine stand-in: the
 * credentials list, the normal-PIN change, the duress PIN, the screen lock at unlock (rekey) and the
 * new identity. Each job ends with what the stand-in then accepts at the PIN screen.
 */
package chat.phoenician.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Switch;

import chat.phoenician.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ActivityMessages;
import unnamed.AppState;
import unnamed.ByteUtils;
import unnamed.KeyManager;
import unnamed.KeyStoreLoader;
import unnamed.UnlockFlow;

/**
 * Unlocks through submitPin, opens each settings activity with start, fills its fields and presses
 * buttons found by their string-resource labels, then checks error texts, toasts, finishing and
 * the intents started. Most tests end by checking which codes open the app afterwards: relock
 * locks AppState and returns what submitPin gives for that code. click settles after every press,
 * so the reply to each request is handled before the next assertion. addProfile builds a second
 * profile for the rekey test, and rekeyRound fills one round of RekeyActivity and presses Next.
 */
public class SettingsScreensTest extends AppHarness {
    /**
     * PIN is set at the first login; NEW_PIN and DURESS are the codes the screens change to.
     */
    private static final String PIN = "123456", NEW_PIN = "654321", DURESS = "777777";

    @Test
    public void credentialsOpensEachChangeScreenAndCloses() throws Exception {
        // Each test first unlocks with PIN; relock passes false where these calls pass true.
        assertTrue(submitPin(PIN, true));
        CredentialsActivity cred = start(CredentialsActivity.class, null);
        nextStarted(cred);
        // Each change button starts its own activity, checked by the started intent's class name.
        click(cred, R.string.normal_button);
        assertEquals(NormalPinActivity.class.getName(), nextStarted(cred).getComponent().getClassName());
        click(cred, R.string.duress_button);
        assertEquals(DuressActivity.class.getName(), nextStarted(cred).getComponent().getClassName());
        click(cred, R.string.close);
        assertTrue(cred.isFinishing());
    }

    @Test
    public void normalPinChangeTakesTheNewPinThenTheCurrentOne() throws Exception {
        assertTrue(submitPin(PIN, true));
        NormalPinActivity np = start(NormalPinActivity.class, null);
        np.normalPin.setText(NEW_PIN);
        // The confirmation differs in its last digit, so pin_mismatch shows before the current PIN
        // is asked for.
        np.normalPinConfirm.setText("654320");
        click(np, R.string.save_pins);
        assertEquals(text(R.string.pin_mismatch), np.errorView.getText().toString());
        np.normalPinConfirm.setText(NEW_PIN);
        // With a matching pair the screen moves on; a wrong current PIN, 111111, is refused with
        // incorrect_current_pin.
        click(np, R.string.save_pins);
        np.currentPin.setText("111111");
        click(np, R.string.confirm_current);
        assertEquals(text(R.string.incorrect_current_pin), np.errorView.getText().toString());
        np.currentPin.setText(PIN);
        // The right current PIN applies the change, shows a toast and finishes.
        click(np, R.string.confirm_current);
        assertEquals(text(R.string.pins_updated), ShadowToast.getTextOfLatestToast());
        assertTrue(np.isFinishing());
        // Afterwards the old PIN is refused and the new one opens the app.
        assertFalse(relock(PIN));
        assertTrue(relock(NEW_PIN));
    }

    @Test
    public void duressPinIsSetThenRemoved() throws Exception {
        assertTrue(submitPin(PIN, true));
        DuressActivity du = start(DuressActivity.class, null);
        // A duress PIN equal to the normal PIN is refused only once the current PIN has been
        // confirmed.
        du.duressPinField.setText(PIN);
        du.duressConfirmField.setText(PIN);
        click(du, R.string.save_pins);
        du.currentPinField.setText(PIN);
        click(du, R.string.confirm_current);
        assertEquals(text(R.string.duress_same_as_normal), du.errorView.getText().toString());
        du.duressPinField.setText(DURESS);
        du.duressConfirmField.setText(DURESS);
        click(du, R.string.save_pins);
        du.currentPinField.setText(PIN);
        click(du, R.string.confirm_current);
        assertTrue(du.isFinishing());
        // Both the duress PIN and the normal PIN open the app after the change.
        assertTrue(relock(DURESS));
        assertTrue(relock(PIN));

        du = start(DuressActivity.class, null);
        // Removal is confirmed through an AlertDialog; the looper is idled so its positive
        // button's work runs before the current PIN is entered.
        find(du, RadioButton.class, text(R.string.duress_remove)).performClick();
        click(du, R.string.save_pins);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        du.currentPinField.setText(PIN);
        click(du, R.string.confirm_current);
        assertTrue(du.isFinishing());
        // After removal DURESS no longer opens the app and PIN still does.
        assertFalse(relock(DURESS));
        assertTrue(relock(PIN));
    }

    @Test
    public void screenLockAtUnlockRekeysEveryProfileRoundByRound() throws Exception {
        assertTrue(submitPin(PIN, true));
        // A second profile, so the rekey runs two rounds.
        addProfile("222222");
        assertTrue(relock(PIN));
        // The key under alias pin-binding-auth, kept to show the rekey replaced it.
        byte[] oldKey = KeyManager.keyStore().getKey("pin-binding-auth", null).getEncoded();
        CredentialsActivity cred = start(CredentialsActivity.class, null);
        nextStarted(cred);
        // The first login on API 30+ turned screen lock at unlock on; the switch turns it off.
        find(cred, Switch.class, "").setChecked(false);
        // Turning the switch off starts RekeyActivity with turnOn false.
        Intent rekey = nextStarted(cred);
        assertFalse(rekey.getBooleanExtra("turnOn", true));
        RekeyActivity rk = start(RekeyActivity.class, rekey);
        assertEquals(text(R.string.rekey_progress, 1, 2), rk.progressView.getText().toString());
        // A mismatched confirmation keeps the screen at round 1; the matching retry with a duress
        // PIN moves it to round 2 of 2.
        rekeyRound(rk, PIN, NEW_PIN, "654320", "");
        assertEquals(text(R.string.pin_mismatch), rk.errorView.getText().toString());
        rekeyRound(rk, PIN, NEW_PIN, NEW_PIN, DURESS);
        assertEquals(text(R.string.rekey_progress, 2, 2), rk.progressView.getText().toString());
        nextStarted(rk);
        // The second profile's round has no duress PIN; after it the screen finishes, starts
        // PinActivity and leaves the app locked.
        rekeyRound(rk, "222222", "333333", "333333", "");
        assertTrue(rk.isFinishing());
        assertEquals(PinActivity.class.getName(), nextStarted(rk).getComponent().getClassName());
        assertFalse(AppState.unlocked);
        // The preference now reads false and the pin-binding-auth key differs from before.
        assertFalse(rk.getSharedPreferences("settings", 0).getBoolean("screen_lock_at_unlock", true));
        assertFalse(Arrays.equals(oldKey, KeyManager.keyStore().getKey("pin-binding-auth", null).getEncoded()));
        // Old PIN refused, while each new normal and duress PIN opens the app.
        assertFalse(relock(PIN));
        assertTrue(relock(NEW_PIN));
        assertTrue(relock(DURESS));
        assertTrue(relock("333333"));
    }

    @Test
    public void newIdentityNeedsTheCurrentPinThenBringsBackTheCreateForm() throws Exception {
        assertTrue(submitPin(PIN, true));
        NewIdentityActivity ni = start(NewIdentityActivity.class, null);
        // Pressed with an empty PIN field: current_pin_needed; then 000000 gives incorrect_pin.
        click(ni, R.string.new_identity);
        assertEquals(text(R.string.current_pin_needed), ni.errorView.getText().toString());
        ni.pinField.setText("000000");
        click(ni, R.string.new_identity);
        assertEquals(text(R.string.incorrect_pin), ni.errorView.getText().toString());
        ni.pinField.setText(PIN);
        nextStarted(ni);
        click(ni, R.string.new_identity);
        // The right PIN finishes the screen, locks the app and starts PinActivity in create mode.
        assertTrue(ni.isFinishing());
        assertFalse(AppState.unlocked);
        assertTrue(start(PinActivity.class, nextStarted(ni)).createMode);
    }

    @Test
    public void settingsScreensCloseAtOnceWhileLockedOrWithNothingToChange() throws Exception {
        assertTrue(submitPin(PIN, true));
        // Screen lock at unlock is on since the first login: turning it on has nothing to change.
        Intent on = new Intent(RuntimeEnvironment.getApplication(), RekeyActivity.class).putExtra("turnOn", true);
        // Turning on what is already on finishes the screen at once.
        assertTrue(start(RekeyActivity.class, on).isFinishing());
        AppState.lock();
        // While locked, each of these four screens finishes as soon as it starts, and so does the
        // rekey screen turning the lock off.
        for (Class<? extends Activity> type : Arrays.<Class<? extends Activity>>asList(CredentialsActivity.class,
                NormalPinActivity.class, DuressActivity.class, NewIdentityActivity.class)) {
            assertTrue(type.getSimpleName(), start(type, null).isFinishing());
        }
        assertTrue(start(RekeyActivity.class, new Intent(on).putExtra("turnOn", false)).isFinishing());
    }

    @Test
    public void refusedChangesKeepTheScreenAndCountFailures() throws Exception {
        assertTrue(submitPin(PIN, true));
        NormalPinActivity np = start(NormalPinActivity.class, null);
        np.normalPin.setText(NEW_PIN);
        np.normalPinConfirm.setText(NEW_PIN);
        click(np, R.string.save_pins);
        // Confirming with the current PIN field empty shows current_pin_needed.
        click(np, R.string.confirm_current);
        assertEquals(text(R.string.current_pin_needed), np.errorView.getText().toString());
        // The engine's session ends under the open screen: the change is refused with its error.
        new KeyStoreLoader((byte) 1).run();
        np.currentPin.setText(PIN);
        click(np, R.string.confirm_current);
        // The engine's error text is shown as it stands, the confirm button is enabled again, the
        // screen stays open, and the "failures" count in "attempts" reads 1.
        assertEquals("locked", np.errorView.getText().toString());
        assertTrue(np.confirmCurrentButton.isEnabled());
        assertEquals(1, np.getSharedPreferences("attempts", 0).getInt("failures", 0));
        assertFalse(np.isFinishing());

        // PIN still opens the app, so the refused change altered nothing.
        assertTrue(relock(PIN));
        RekeyActivity rk = start(RekeyActivity.class,
                new Intent(np, RekeyActivity.class).putExtra("turnOn", false));
        // A wrong current PIN in a rekey round shows rekey_rejected, keeps the screen, and leaves
        // screen_lock_at_unlock true.
        rekeyRound(rk, "111111", NEW_PIN, NEW_PIN, "");
        assertEquals(text(R.string.rekey_rejected), rk.errorView.getText().toString());
        assertFalse(rk.isFinishing());
        assertTrue(rk.getSharedPreferences("settings", 0).getBoolean("screen_lock_at_unlock", false));
        assertTrue(relock(PIN));
    }

    private static String text(int id, Object... args) {
        // Formats the string resource with args, as the screens do.
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /**
     * Finds the button whose text is the label, presses it, then settles.
     */
    private static void click(Activity activity, int label) throws Exception {
        find(activity, Button.class, text(label)).performClick();
        settle();
    }

    // Locks as the idle timeout does and unlocks with the PIN.
    private boolean relock(String code) throws Exception {
        AppState.lock();
        settle();
        return submitPin(code, false);
    }

    // Another profile, made as the create form makes one: profile:create with join[s, s], s made
    // under the screen-lock mode in force.
    private void addProfile(String code) throws Exception {
        // Read from "settings", false when unset, and passed to UnlockFlow.start.
        boolean screenLock = pin.getSharedPreferences("settings", 0).getBoolean("screen_lock_at_unlock", false);
        // The callback takes the first secret from the list and posts profile:create with it
        // joined twice; the reply and any error are ignored.
        UnlockFlow.start(new ArrayList<>(), ByteUtils.singletonList(code.getBytes()), secrets -> {
            byte[] s = (byte[]) ((List) secrets).get(0);
            NodeRuntime.postRequest(reply -> null, "profile:create", "", ActivityMessages.joinSecrets(Arrays.asList(s, s)));
            return null;
        }, screenLock, pin, error -> null);
        // Lets the posted profile:create be answered before the test goes on.
        settle();
    }

    private static void rekeyRound(RekeyActivity rk, String current, String pin, String confirm, String duress) throws Exception {
        // Each round fills the current PIN, the new pair, and the duress pair with the same value,
        // so "" means no duress PIN.
        rk.normalPin.setText(current);
        rk.newNormalPin.setText(pin);
        rk.newNormalPinConfirm.setText(confirm);
        rk.duressPin.setText(duress);
        rk.duressPinConfirm.setText(duress);
        click(rk, R.string.rekey_next);
    }
}
