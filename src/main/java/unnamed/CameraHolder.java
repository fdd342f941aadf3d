/*
 * Process-wide camera state: the provider future that every scan shares, created once under lock.
 */
package unnamed;

public final class CameraHolder {
    public static final CameraHolder INSTANCE = new CameraHolder();

    public final Object lock = new Object();
    public SurfaceListener providerFuture;
}
