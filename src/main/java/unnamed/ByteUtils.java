/*
 * Small shared helpers: a one-element list, the argument, state, range and main-thread checks of
 * the bundled libraries, and the PackageInfo of a downloaded update's APK (null when it cannot be
 * read).
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public final class ByteUtils {

    public static <T> List<T> singletonList(T element) {
        return Collections.singletonList(element);
    }

    // A copy up to end needs end within length.
    public static void checkRange(int end, int length) {
        if (end > length) {
            throw new IndexOutOfBoundsException("toIndex (" + end + ") is greater than size (" + length + ").");
        }
    }

    public static void check(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkState(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    public static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Not in application's main thread");
        }
    }

    public static PackageInfo readPackageInfo(Context context, UpdateInfo info) {
        return context.getPackageManager().getPackageArchiveInfo(info.file.getPath(), 0);
    }
}
