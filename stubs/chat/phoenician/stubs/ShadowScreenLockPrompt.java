/*
 * Stands in for the system's screen-lock prompt (BiometricPrompt) that UnlockFlow shows in
 * screen-lock mode: registered with shadows= in robolectric.properties, it confirms every prompt at
 * once, handing the callback its CryptoObject on the callback's executor.
 */
package chat.phoenician.stubs;

import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;

import java.util.concurrent.Executor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = BiometricPrompt.class, minSdk = 28)
public class ShadowScreenLockPrompt {

    @Implementation
    protected void authenticate(BiometricPrompt.CryptoObject crypto, CancellationSignal cancel,
            Executor executor, BiometricPrompt.AuthenticationCallback callback) {
        // Authenticated with the device credential (type 1).
        BiometricPrompt.AuthenticationResult result = new BiometricPrompt.AuthenticationResult(crypto, 1);
        executor.execute(() -> callback.onAuthenticationSucceeded(result));
    }
}
