/*
 * Members-only piece of the bundled camera library: the one static int CloseAction reads before
 * closing its resource (its value is not used).
 */
package androidx.camera.core;

public final class ImageProcessingUtil {
    public static int a;
}
