/*
 * Small app helpers. resolveUpdate turns the update extras into an UpdateInfo: the file must be a
 * regular file inside the engine's data dir (noBackupFilesDir/profiles), and empty or zero extras
 * give null.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public final class AppUtils {

    // Null when a value is missing (empty or 0) or the path is not a file the engine downloaded.
    public static UpdateInfo resolveUpdate(Context context, String path, String sha256, long size, long versionCode) {
        if (path.isEmpty() || sha256.isEmpty() || size <= 0 || versionCode <= 0) return null;
        try {
            File dataDir = new File(context.getNoBackupFilesDir(), "profiles").getCanonicalFile();
            File file = new File(path).getCanonicalFile();
            if (!file.getPath().startsWith(dataDir.getPath() + File.separator) || !file.isFile()) return null;
            return new UpdateInfo(file, sha256, size, versionCode);
        } catch (IOException e) {
            return null;
        }
    }
}
