/*
 * Members-only piece of the bundled camera library: checks made before GL work. checkInitialized
 * fails unless the renderer's initialized flag has the expected value, and checkGlThread fails off
 * the renderer's GL thread.
 */
package unnamed;

public final class MoveSourceWarmup {
    public static void checkInitialized(boolean initialized, boolean expected) {
        ByteUtils.checkState(initialized == expected, expected ? "Renderer is not initialized" : "Renderer is already initialized");
    }

    public static void checkGlThread(Thread glThread) {
        ByteUtils.checkState(Thread.currentThread() == glThread, "Not on the GL thread");
    }
}
