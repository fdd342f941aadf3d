/*
 * AppState's own Runnables. Kind 0 is the idle timeout that AppState posts on its handler: it locks
 * the app. Kind 1 is the lock listener that PhoenicianApp adds to AppState.listeners: it tells the
 * engine with session:lock, and takes the engine's reply, which needs nothing more.
 */
package unnamed;

import chat.phoenician.engine.NodeRuntime;

public final class KeyStoreLoader implements Runnable, ResultCallback {
    public final byte kind;

    public KeyStoreLoader(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                AppState.lock();
                return;
            default:
                NodeRuntime.postRequest(this, "session:lock", "", null);
        }
    }

    @Override
    public final Object onResult(Object reply) {
        return VoidResult.INSTANCE;
    }
}
