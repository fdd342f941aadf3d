/*
 * Posted to the main thread when the node runtime reports that it is ready. It marks the node
 * ready, so later requests are sent at once, and sends the requests queued in
 * NodeRuntime.pendingEvents while it was starting, in the order they were made.
 */
package unnamed;

import chat.phoenician.engine.NodeRuntime;

public final class ReadyTask implements Runnable {

    // 2 is the only kind posted (NodeRuntime.onReady).
    public ReadyTask(byte kind) {
    }

    @Override
    public final void run() {
        NodeRuntime.nodeReady = true;
        for (Object message : NodeRuntime.pendingEvents) {
            ((PendingMessage) message).send();
        }
        NodeRuntime.pendingEvents.clear();
    }
}
