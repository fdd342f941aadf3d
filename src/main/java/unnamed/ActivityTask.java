/*
 * Wraps one deferred action as a Runnable whose four untyped arguments are cast according to the
 * lane byte when it runs. Lane 0 builds a PendingMessage from a callback, two strings and a byte
 * array. It sends the message at once, or adds it to the runtime's pending events when the node is
 * not yet ready. Every other lane releases a surface and the resources tied to it.
 */
package unnamed;

import android.view.Surface;

import chat.phoenician.engine.NodeRuntime;

// A deferred task; the lane byte selects what the four arguments mean.
public final class ActivityTask implements Runnable {
    public final byte lane;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public ActivityTask(Object first, Object second, Object third, Object fourth, byte lane) {
        this.lane = lane;
        this.first = first; this.second = second; this.third = third; this.fourth = fourth;
    }

    @Override
    public final void run() {
        Object first = this.first, second = this.second, third = this.third, fourth = this.fourth;
        switch (lane) {
            // Lane 0: send an engine request now, or queue it until the node is ready.
            case 0 -> {
                PendingMessage msg = new PendingMessage((ResultCallback) first, (String) second, (String) third, (byte[]) fourth);
                if (NodeRuntime.nodeReady) msg.send();
                else NodeRuntime.pendingEvents.add(msg);
            }
            // Any other lane: release a surface that is no longer in use.
            default -> {
                SurfaceState state = (SurfaceState) first;
                Surface surface = (Surface) second;
                SurfaceListener listener = (SurfaceListener) third;
                SurfaceHandle request = (SurfaceHandle) fourth;
                Log.debug("TextureViewImpl", "Safe to release surface.");
                if (state.releasable != null) {
                    state.releasable.release();
                    state.releasable = null;
                }
                surface.release();
                // The identity checks clear the listener and request only while they are still the
                // ones captured with this task, so newer ones set in the meantime survive.
                if (state.listener == listener) {
                    state.listener = null;
                }
                if (state.request == request) {
                    state.request = null;
                }
            }
        }
    }
}
