/*
 * Members-only piece of the bundled camera library: checks made before GL work. checkInitialized
 * fails unless the renderer's initialized flag has the expected value, and checkGlThread fails off
 * the renderer's GL thread.
 */
package unnamed;

public final class MoveSourceWarmup {
    public static void checkInitialized(boolean initialized, boolean expected) {
        if (initialized != expected) {
            throw new IllegalStateException(expected ? "Renderer is not initialized" : "Renderer is already initialized");
        }
    }

    public static void checkGlThread(Thread glThread) {
        if (Thread.currentThread() != glThread) {
            throw new IllegalStateException("Not on the GL thread");
        }
    }
}
