/*
 * Kinds 0 to 3 configure a KeyGenParameterSpec.Builder for KeyManager.generateKey: 0 the AES-GCM
 * keys that wrap key material (and the decoy key), 1 the pin-binding-auth HMAC key, which needs
 * the device's screen lock for every use, 2 the plain pin-binding HMAC key, 3 the AES-GCM key of the
 * sealed bridge file. Kind 4 is the engine-event subscriber that PhoenicianApp adds to
 * NodeRuntime.pendingKeys: a "notice" event (which the engine sends when the unlock asked for
 * notices) becomes notification 2 while no MainActivity is in front; MainActivity's onResume
 * cancels it. Other events are the page's.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import chat.phoenician.app.R;
import chat.phoenician.engine.PinActivity;

public final class SpecTemplate implements ResultCallback {
    public final byte kind;

    public SpecTemplate(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object onResult(Object input) {
        switch (this.kind) {
            case 0:
            case 3: {
                KeyGenParameterSpec.Builder builder = (KeyGenParameterSpec.Builder) input;
                builder.setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .setKeySize(256);
                return VoidResult.INSTANCE;
            }
            case 1: {
                // Only created from Android 11 on, where the parameters call exists.
                KeyGenParameterSpec.Builder builder = (KeyGenParameterSpec.Builder) input;
                builder.setUserAuthenticationRequired(true)
                        .setUserAuthenticationParameters(0, KeyProperties.AUTH_DEVICE_CREDENTIAL);
                return VoidResult.INSTANCE;
            }
            case 2:
                // The HMAC key's defaults serve.
                return VoidResult.INSTANCE;
            default: {
                String event = (String) input;
                if (event.equals("\"notice\"") && !Log.foreground) {
                    Context context = Log.context;
                    PendingIntent open = PendingIntent.getActivity(context, 0,
                            new Intent(context, PinActivity.class), PendingIntent.FLAG_IMMUTABLE);
                    Notification notice = new Notification.Builder(context, "connection")
                            .setSmallIcon(R.drawable.ic_notification)
                            .setContentTitle(context.getString(R.string.app_name))
                            .setVisibility(Notification.VISIBILITY_SECRET)
                            .setContentIntent(open)
                            .setAutoCancel(true)
                            .build();
                    context.getSystemService(NotificationManager.class).notify(2, notice);
                }
                return VoidResult.INSTANCE;
            }
        }
    }
}
