/*
 * Routes asynchronous results back to the PIN-related activities, with one callback body for each
 * kind value. String results are JSON replies that carry an "ok" flag, a "value" and an optional
 * "error". ScreenLockError results first release or wipe what the prompt was holding, then pick
 * one of three messages. When a reply is not ok, the AttemptState computed before the request is
 * written to the "attempts" preferences; when it succeeds, those preferences are cleared. Kinds 11
 * and 8 chain: a failed rekey (11) posts an "app:state" request, and kind 8 handles its reply.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.Toast;

import chat.phoenician.app.R;
import chat.phoenician.engine.DuressActivity;
import chat.phoenician.engine.NewIdentityActivity;
import chat.phoenician.engine.NodeRuntime;
import chat.phoenician.engine.NormalPinActivity;
import chat.phoenician.engine.PinActivity;
import chat.phoenician.engine.RekeyActivity;

import java.security.Key;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.crypto.SecretKey;

import org.json.JSONObject;

/**
 * payload and target hold the two context objects that each kind casts back to its own types.
 * Which object sits in which field differs by kind, so the constructor argument order used at the
 * creation site must match the casts in that kind's branch.
 */
public final class ActionCallback implements ResultCallback {
    public final byte kind;
    public final Object target;
    public final Object payload;

    /**
     * General constructor: the first object becomes payload and the second target. For example, new
     * ActionCallback(rekeyActivity, message, (byte) 8) leaves the activity in payload and the
     * message in target.
     */
    public ActionCallback(Object payload, Object target, byte kind) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    /**
     * Fixed to kind 1. Unlike the general constructor, it puts the activity in target and the
     * state in payload, which is the order case 1 casts them in.
     */
    public ActionCallback(DuressActivity activity, AttemptState state) {
        this.kind = 1;
        this.target = activity;
        this.payload = state;
    }

    @Override // unnamed.ResultCallback
    public final Object onResult(Object result) {
        try {
            String errorText;
            byte kind = this.kind;
            // kind selects which callback body runs
            switch (kind) {
                // Kind 0 handles a screen-lock failure on the duress screen; payload is a
                // ChooserState and target is the DuressActivity.
                case 0:
                    ChooserState chooserState = (ChooserState) payload;
                    DuressActivity duressActivity = (DuressActivity) target;
                    ScreenLockError error = (ScreenLockError) result;
                    // getClass() here only forces a NullPointerException on a null result before
                    // any state is released; the same idiom recurs below.
                    error.getClass();
                    // The chooser state is released before the message is chosen, so it is freed
                    // on every error path, including the throwing one.
                    chooserState.release();
                    // Ordinal 0 maps to not confirmed, 1 to key invalidated and 2 to hardware
                    // error. Any other ordinal throws ImageException and no message is shown.
                    int ordinal = error.ordinal();
                    if (ordinal == 0) {
                        errorText = duressActivity.getString(R.string.screen_lock_not_confirmed);
                    } else if (ordinal == 1) {
                        errorText = duressActivity.getString(R.string.screen_lock_key_invalidated);
                    } else if (ordinal == 2) {
                        errorText = duressActivity.getString(R.string.hardware_error);
                    } else {
                        throw new ImageException();
                    }
                    duressActivity.showError(errorText);
                    return VoidResult.INSTANCE;
                // Kind 1 handles the reply to the duress screen's PIN change; target is the
                // DuressActivity and payload is the AttemptState prepared before the request.
                case 1:
                    DuressActivity duressActivity2 = (DuressActivity) target;
                    AttemptState attemptState = (AttemptState) payload;
                    String duressText = (String) result;
                    duressText.getClass();
                    // Malformed reply text throws JSONException here, and the outer catch rethrows
                    // it unchanged.
                    JSONObject duressReply = new JSONObject(duressText);
                    // optBoolean yields false when "ok" is absent, so a reply without it is
                    // treated as a failed attempt.
                    if (!duressReply.optBoolean("ok")) {
                        SharedPreferences sharedPreferences = duressActivity2.getSharedPreferences("attempts", Context.MODE_PRIVATE);
                        sharedPreferences.getClass();
                        // commit() writes synchronously, so the failure count, the elapsed
                        // deadline and the boot value are stored before the error appears.
                        sharedPreferences.edit().putInt("failures", attemptState.failures).putLong("until_elapsed", attemptState.untilElapsed).putLong("boot", attemptState.boot).commit();
                        // Falls back to the generic error string when the reply has no "error"
                        // field.
                        String duressError = duressReply.optString("error", duressActivity2.getString(R.string.error_generic));
                        duressError.getClass();
                        duressActivity2.showError(duressError);
                    } else if (duressReply.optBoolean("value")) {
                        duressActivity2.getSharedPreferences("attempts", Context.MODE_PRIVATE).edit().clear().commit();
                        Toast.makeText(duressActivity2, R.string.pins_updated, Toast.LENGTH_SHORT).show();
                        duressActivity2.setResult(Activity.RESULT_OK);
                        duressActivity2.finish();
                    } else {
                        String duressIncorrect = duressActivity2.getString(R.string.incorrect_current_pin);
                        duressActivity2.showError(duressIncorrect);
                    }
                    return VoidResult.INSTANCE;
                // Kind 2 handles the new-identity reply; payload is the NewIdentityActivity and
                // target is the AttemptState.
                case 2:
                    NewIdentityActivity newIdentityActivity = (NewIdentityActivity) payload;
                    AttemptState attemptState2 = (AttemptState) target;
                    String identityText = (String) result;
                    identityText.getClass();
                    JSONObject identityReply = new JSONObject(identityText);
                    if (!identityReply.optBoolean("ok")) {
                        newIdentityActivity.getClass();
                        SharedPreferences sharedPreferences2 = newIdentityActivity.getSharedPreferences("attempts", Context.MODE_PRIVATE);
                        sharedPreferences2.getClass();
                        sharedPreferences2.edit().putInt("failures", attemptState2.failures).putLong("until_elapsed", attemptState2.untilElapsed).putLong("boot", attemptState2.boot).commit();
                        String identityError = identityReply.optString("error", newIdentityActivity.getString(R.string.error_generic));
                        identityError.getClass();
                        newIdentityActivity.showError(identityError);
                    } else if (identityReply.opt("value") instanceof JSONObject) {
                        newIdentityActivity.getClass();
                        newIdentityActivity.getSharedPreferences("attempts", Context.MODE_PRIVATE).edit().clear().commit();
                        // Removing login_defaults_applied and resetting AppState happen before
                        // PinActivity is launched, and the current activity finishes after the
                        // launch.
                        newIdentityActivity.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().remove("login_defaults_applied").commit();
                        AppState.reset();
                        Intent identityRestart = new Intent(newIdentityActivity, PinActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        newIdentityActivity.startActivity(identityRestart);
                        newIdentityActivity.finish();
                    } else {
                        String identityIncorrect = newIdentityActivity.getString(R.string.incorrect_pin);
                        newIdentityActivity.showError(identityIncorrect);
                    }
                    return VoidResult.INSTANCE;
                // Kind 3 handles replies the same way as kind 1, but for NormalPinActivity, which
                // posts it after profile:change-credentials.
                case 3:
                    NormalPinActivity normalPinActivity = (NormalPinActivity) payload;
                    AttemptState attemptState3 = (AttemptState) target;
                    String changeText = (String) result;
                    changeText.getClass();
                    JSONObject changeReply = new JSONObject(changeText);
                    if (!changeReply.optBoolean("ok")) {
                        SharedPreferences sharedPreferences3 = normalPinActivity.getSharedPreferences("attempts", Context.MODE_PRIVATE);
                        sharedPreferences3.getClass();
                        sharedPreferences3.edit().putInt("failures", attemptState3.failures).putLong("until_elapsed", attemptState3.untilElapsed).putLong("boot", attemptState3.boot).commit();
                        String changeError = changeReply.optString("error", normalPinActivity.getString(R.string.error_generic));
                        changeError.getClass();
                        normalPinActivity.showError(changeError);
                    } else if (changeReply.optBoolean("value")) {
                        normalPinActivity.getSharedPreferences("attempts", Context.MODE_PRIVATE).edit().clear().commit();
                        Toast.makeText(normalPinActivity, R.string.pins_updated, Toast.LENGTH_SHORT).show();
                        normalPinActivity.setResult(Activity.RESULT_OK);
                        normalPinActivity.finish();
                    } else {
                        String changeIncorrect = normalPinActivity.getString(R.string.incorrect_current_pin);
                        normalPinActivity.showError(changeIncorrect);
                    }
                    return VoidResult.INSTANCE;
                // Kind 4 handles a screen-lock failure on NormalPinActivity in the same way as
                // kind 0.
                case 4:
                    ChooserState chooserState2 = (ChooserState) payload;
                    NormalPinActivity normalPinActivity2 = (NormalPinActivity) target;
                    ScreenLockError error2 = (ScreenLockError) result;
                    error2.getClass();
                    chooserState2.release();
                    int ordinal2 = error2.ordinal();
                    if (ordinal2 == 0) {
                        errorText = normalPinActivity2.getString(R.string.screen_lock_not_confirmed);
                    } else if (ordinal2 == 1) {
                        errorText = normalPinActivity2.getString(R.string.screen_lock_key_invalidated);
                    } else if (ordinal2 == 2) {
                        errorText = normalPinActivity2.getString(R.string.hardware_error);
                    } else {
                        throw new ImageException();
                    }
                    normalPinActivity2.showError(errorText);
                    return VoidResult.INSTANCE;
                // Kind 5 is a PinActivity reply with an optional SettingsCallback in target. That
                // callback runs only when ok is true and is skipped when it is null.
                case 5:
                    final PinActivity pinActivity = (PinActivity) payload;
                    SettingsCallback settingsCallback = (SettingsCallback) target;
                    String settingsText = (String) result;
                    settingsText.getClass();
                    JSONObject settingsReply = new JSONObject(settingsText);
                    if (!settingsReply.optBoolean("ok")) {
                        String settingsError = settingsReply.optString("error", pinActivity.getString(R.string.error_generic));
                        settingsError.getClass();
                        pinActivity.showError(settingsError);
                    } else if (settingsCallback != null) {
                        settingsCallback.run();
                    }
                    return VoidResult.INSTANCE;
                // Kind 6 handles the reply to a Tor bridge submission; target holds the bridge
                // text.
                case 6:
                    final PinActivity pinActivity2 = (PinActivity) payload;
                    String bridge = (String) target;
                    String bridgeText = (String) result;
                    bridgeText.getClass();
                    // The bridge is saved locally only when accepted. Success sets bridgeErrorRes
                    // to null, a save that throws records tor_bridge_not_saved, and a refusal
                    // records tor_bridge_refused.
                    if (new JSONObject(bridgeText).optBoolean("ok")) {
                        Integer bridgeError;
                        try {
                            IoUtils.saveBridge(pinActivity2, bridge);
                            bridgeError = null;
                        } catch (Exception e) {
                            bridgeError = Integer.valueOf(R.string.tor_bridge_not_saved);
                        }
                        pinActivity2.bridgeErrorRes = bridgeError;
                    } else {
                        pinActivity2.bridgeErrorRes = R.string.tor_bridge_refused;
                    }
                    // readTorSettings runs on every outcome, after bridgeErrorRes has been set.
                    pinActivity2.readTorSettings();
                    return VoidResult.INSTANCE;
                // Kind 7 handles a screen-lock failure in PinActivity; the byte array in payload
                // is wiped before the message is chosen.
                case 7:
                    byte[] pin = (byte[]) payload;
                    PinActivity pinActivity3 = (PinActivity) target;
                    ScreenLockError error3 = (ScreenLockError) result;
                    error3.getClass();
                    ArrayWipe.wipe(pin);
                    int ordinal3 = error3.ordinal();
                    if (ordinal3 == 0) {
                        errorText = pinActivity3.getString(R.string.screen_lock_not_confirmed);
                    } else if (ordinal3 == 1) {
                        errorText = pinActivity3.getString(R.string.screen_lock_key_invalidated);
                    } else if (ordinal3 == 2) {
                        errorText = pinActivity3.getString(R.string.hardware_error);
                    } else {
                        throw new ImageException();
                    }
                    pinActivity3.showError(errorText);
                    return VoidResult.INSTANCE;
                // Kind 8 handles the reply to the app:state query that kind 11 posts after a
                // failed rekey; target is the error text to show.
                case 8:
                    RekeyActivity rekeyActivity = (RekeyActivity) payload;
                    String message = (String) target;
                    String stateText = (String) result;
                    stateText.getClass();
                    JSONObject state = new JSONObject(stateText).optJSONObject("value");
                    // If the reply has no value object, or the object is not unlocked, AppState is
                    // reset and PinActivity starts fresh. Only an unlocked state keeps the rekey
                    // screen, with its secrets wiped and the error shown.
                    if (state == null || !state.optBoolean("unlocked")) {
                        AppState.reset();
                        Intent stateRestart = new Intent(rekeyActivity, PinActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        rekeyActivity.startActivity(stateRestart);
                        rekeyActivity.finish();
                    } else {
                        rekeyActivity.wipeSecrets();
                        rekeyActivity.showProgress();
                        rekeyActivity.showError(message);
                    }
                    return VoidResult.INSTANCE;
                // Kind 9 handles a screen-lock failure during rekey; the LockCallback is released
                // before the message is shown.
                case 9:
                    LockCallback lockCallback = (LockCallback) payload;
                    RekeyActivity rekeyActivity2 = (RekeyActivity) target;
                    ScreenLockError error4 = (ScreenLockError) result;
                    error4.getClass();
                    lockCallback.run();
                    int ordinal4 = error4.ordinal();
                    if (ordinal4 == 0) {
                        errorText = rekeyActivity2.getString(R.string.screen_lock_not_confirmed);
                    } else if (ordinal4 == 1) {
                        errorText = rekeyActivity2.getString(R.string.screen_lock_key_invalidated);
                    } else if (ordinal4 == 2) {
                        errorText = rekeyActivity2.getString(R.string.hardware_error);
                    } else {
                        throw new ImageException();
                    }
                    rekeyActivity2.showError(errorText);
                    return VoidResult.INSTANCE;
                // Kind 10 wipes every byte array in the payload list and then passes the same
                // error to the callback in target, so the cleanup always runs before the
                // inner handling.
                case 10:
                    List list = (List) payload;
                    ResultCallback actionCallback = (ResultCallback) target;
                    ScreenLockError error5 = (ScreenLockError) result;
                    error5.getClass();
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        ArrayWipe.wipe((byte[]) it.next());
                    }
                    actionCallback.onResult(error5);
                    return VoidResult.INSTANCE;
                // Kind 11 handles the reply to profile:rekey, which PinSubmitAction posts with the
                // AttemptState in target.
                case 11:
                    RekeyActivity rekeyActivity3 = (RekeyActivity) payload;
                    AttemptState attemptState4 = (AttemptState) target;
                    String rekeyText = (String) result;
                    rekeyText.getClass();
                    JSONObject rekeyReply = new JSONObject(rekeyText);
                    // There are three outcomes: ok with value true is an accepted rekey, ok alone
                    // is a rejection, and not ok is a failed attempt.
                    if (rekeyReply.optBoolean("ok") && rekeyReply.optBoolean("value")) {
                        boolean turnOn = rekeyActivity3.turnOn;
                        // The screen-lock choice is committed before the key store work, so it
                        // stays stored even if that work throws.
                        rekeyActivity3.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("screen_lock_at_unlock", turnOn).commit();
                        // Key store failures are ignored; the new PIN set is already saved
                        try {
                            // turnOn true deletes the pin-binding entry and false deletes
                            // pin-binding-auth; a new binding key is created afterwards.
                            KeyManager.keyStore().deleteEntry(turnOn ? "pin-binding" : "pin-binding-auth");
                            KeyManager.getOrCreatePinKey();
                            Key key = KeyManager.keyStore().getKey("decoy-unwrap", null);
                            // The decoy-unwrap AES key is generated only when no SecretKey exists
                            // under that alias, so an existing key is kept.
                            if ((key instanceof SecretKey ? (SecretKey) key : null) == null) {
                                KeyManager.generateKey("decoy-unwrap", "AES", 3, KeyManager.specConfigurer);
                            }
                            // The auth key is created only on API 30 or newer, and only when
                            // screen lock is being turned off.
                            if (Build.VERSION.SDK_INT >= 30 && !turnOn) {
                                KeyManager.ensurePinBindingKey();
                            }
                        } catch (Exception e2) {
                        }
                        // Attempts are cleared, AppState is reset and PinActivity is restarted
                        // even when the key store step threw.
                        rekeyActivity3.getSharedPreferences("attempts", Context.MODE_PRIVATE).edit().clear().commit();
                        AppState.reset();
                        Intent rekeyRestart = new Intent(rekeyActivity3, PinActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        rekeyActivity3.startActivity(rekeyRestart);
                        rekeyActivity3.finish();
                    } else if (rekeyReply.optBoolean("ok")) {
                        String rekeyRejected = rekeyActivity3.getString(R.string.rekey_rejected);
                        rekeyActivity3.wipeSecrets();
                        rekeyActivity3.showProgress();
                        rekeyActivity3.showError(rekeyRejected);
                    } else {
                        // For a failed rekey, the attempt is recorded first, and then an app:state
                        // query decides through kind 8 whether to stay here or return to
                        // PinActivity.
                        SharedPreferences sharedPreferences4 = rekeyActivity3.getSharedPreferences("attempts", Context.MODE_PRIVATE);
                        sharedPreferences4.getClass();
                        sharedPreferences4.edit().putInt("failures", attemptState4.failures).putLong("until_elapsed", attemptState4.untilElapsed).putLong("boot", attemptState4.boot).commit();
                        String rekeyError = rekeyReply.optString("error", rekeyActivity3.getString(R.string.error_generic));
                        rekeyError.getClass();
                        // The chosen error message travels in the kind-8 callback's target; the
                        // request itself carries empty params and a null secret.
                        NodeRuntime.postRequest(new ActionCallback(rekeyActivity3, rekeyError, (byte) 8), "app:state", "", null);
                    }
                    return VoidResult.INSTANCE;
                // Any other kind passes its payload list, its target ResultCallback and the error
                // to kind 10.
                default:
                    ArrayList arrayList = (ArrayList) payload;
                    ResultCallback resultCallback = (ResultCallback) target;
                    ScreenLockError error6 = (ScreenLockError) result;
                    error6.getClass();
                    new ActionCallback(arrayList, resultCallback, (byte) 10).onResult(error6);
                    return VoidResult.INSTANCE;
            }
        } catch (Throwable thrown) {
            // Any throwable, including the checked JSONException, leaves onResult without being
            // wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
