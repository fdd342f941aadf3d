/*
 * ScanActivity's small functions, picked by kind. Kind 0 is the step startScan chains after the
 * shared provider future: it points the provider at this app's context and hands it on. Kind 1
 * says whether the scan needs the app locked (true) or unlocked (false): a scan started with the
 * boolean extra "bridge" set (the PIN screen's bridge scan) needs it locked. Kind 2 gives the
 * texts: the bridge set for such a scan, otherwise the connection set.
 */
package unnamed;

import chat.phoenician.engine.ScanActivity;

public final class ScanFunction implements ResultCallback {
    public final byte kind;
    public final ScanActivity activity;

    public ScanFunction(ScanActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object onResult(Object input) {
        switch (this.kind) {
            case 0: {
                CameraProviderHandle provider = (CameraProviderHandle) input;
                provider.context = activity.getApplicationContext();
                return provider;
            }
            case 1:
                return activity.getIntent().getBooleanExtra("bridge", false);
            default:
                return activity.getIntent().getBooleanExtra("bridge", false)
                        ? ScanActivity.BRIDGE_MESSAGES : ScanActivity.CONNECTION_MESSAGES;
        }
    }
}
