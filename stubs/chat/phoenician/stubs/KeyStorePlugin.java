/*
 * Robolectric plugin (listed in META-INF/services) that sets up the stand-in for the device's
 * keystore, AndroidKeyStoreStandIn, for each test and for the launcher's run.
 */
package chat.phoenician.stubs;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

public final class KeyStorePlugin implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        AndroidKeyStoreStandIn.register();
    }
}
