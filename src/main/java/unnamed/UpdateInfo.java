/*
 * The update the engine announced, as AppUtils.resolveUpdate accepted it: the APK file in the
 * engine's data dir, its expected SHA-256 (lowercase hex) and size, and the version code the engine
 * gave for it. The PIN screen keeps it as the first element of pendingUpdate and hands it to the
 * Install button; UpdateActivity installs from it.
 */
package unnamed;

import java.io.File;

public final class UpdateInfo {
    public final File file;
    public final String sha256;
    public final long size;
    public final long versionCode;

    public UpdateInfo(File file, String sha256, long size, long versionCode) {
        this.file = file;
        this.sha256 = sha256;
        this.size = size;
        this.versionCode = versionCode;
    }
}
