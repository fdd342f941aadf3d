/*
 * Turns PINs into the secrets the engine takes: for each PIN in order, the lowercase hex of its
 * HMAC-SHA256 under the keystore key "pin-binding", or in screen-lock mode under
 * "pin-binding-auth", which the device's screen lock must confirm, through the system's prompt, for
 * each use. start(done, pending, ...) adds one secret to done and goes on with the rest; when none
 * is left, onResult gets done, one secret per PIN. A failure gives onFailure a ScreenLockError and
 * stops the flow. The PIN arrays stay the callers' to wipe. An instance waits on the prompt for one
 * PIN.
 */
package unnamed;

import android.app.Activity;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;
import android.security.keystore.KeyPermanentlyInvalidatedException;

import chat.phoenician.app.R;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.Mac;

public final class UnlockFlow extends BiometricPrompt.AuthenticationCallback {
    public final ArrayList done;
    public final List pending;
    public final byte[] pin;
    public final Mac mac;
    public final boolean screenLock;
    public final ResultCallback onResult;
    public final Activity activity;
    public final ResultCallback onFailure;

    public UnlockFlow(ArrayList done, List pending, byte[] pin, Mac mac, boolean screenLock, ResultCallback onResult, Activity activity, ResultCallback onFailure) {
        this.done = done;
        this.pending = pending;
        this.pin = pin;
        this.mac = mac;
        this.screenLock = screenLock;
        this.onResult = onResult;
        this.activity = activity;
        this.onFailure = onFailure;
    }

    public static void start(ArrayList done, List pending, ResultCallback onResult, boolean screenLock, Activity activity, ResultCallback onFailure) {
        if (pending.isEmpty()) {
            onResult.onResult(done);
            return;
        }
        byte[] pin = (byte[]) pending.get(0);
        List rest = pending.subList(1, pending.size());
        Mac mac;
        try {
            if (screenLock) {
                mac = KeyManager.getPinBindingMac();
            } else {
                mac = Mac.getInstance("HmacSHA256");
                mac.init(KeyManager.getOrCreatePinKey());
            }
        } catch (Exception e) {
            onFailure.onResult(e instanceof KeyPermanentlyInvalidatedException
                    ? ScreenLockError.KEY_INVALIDATED : ScreenLockError.HARDWARE_ERROR);
            return;
        }
        UnlockFlow flow = new UnlockFlow(done, rest, pin, mac, screenLock, onResult, activity, onFailure);
        if (!screenLock) {
            flow.proceed();
            return;
        }
        // The key allows one use per confirmation, so each PIN gets its own prompt.
        BiometricPrompt prompt = new BiometricPrompt.Builder(activity)
                .setTitle(activity.getString(R.string.unlock_title))
                .setAllowedAuthenticators(BiometricManager.Authenticators.DEVICE_CREDENTIAL)
                .build();
        prompt.authenticate(new BiometricPrompt.CryptoObject(mac), new CancellationSignal(),
                activity.getMainExecutor(), flow);
    }

    // Adds this PIN's secret and goes on with the rest.
    public final void proceed() {
        byte[] secret;
        try {
            secret = KeyManager.hexEncode(pin, mac);
        } catch (Exception e) {
            onFailure.onResult(ScreenLockError.HARDWARE_ERROR);
            return;
        }
        done.add(secret);
        start(done, pending, onResult, screenLock, activity, onFailure);
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        proceed();
    }

    // Cancelled, or the screen lock could not be confirmed.
    @Override
    public final void onAuthenticationError(int errorCode, CharSequence message) {
        onFailure.onResult(ScreenLockError.NOT_CONFIRMED);
    }
}
