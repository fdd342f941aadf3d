/*
 * Installer session settings that only newer releases know; DispatchTask calls configure on API 31
 * and later only.
 */
package unnamed;

import android.content.pm.PackageInstaller;

public final class InstallerCompat {

    // The app updates itself, so where the platform allows it the installer does not ask the user
    // to confirm again.
    public static void configure(PackageInstaller.SessionParams params) {
        params.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED);
    }
}
