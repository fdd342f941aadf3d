/*
 * Posted to the main thread when the node runtime reports that it is ready. It marks the node
 * ready, so later requests are sent at once, and sends the requests queued in
 * NodeRuntime.pendingEvents while it was starting, in the order they were made.
 */
package unnamed;

import chat.phoenician.engine.NodeRuntime;

import java.util.ArrayList;

public final class ReadyTask implements Runnable {
    // 2 is the only kind posted (NodeRuntime.onReady).
    public final byte kind;

    public ReadyTask(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        NodeRuntime.nodeReady = true;
        // A copy is sent, and the queue emptied first, so nothing queued is sent twice.
        ArrayList queued = new ArrayList(NodeRuntime.pendingEvents);
        NodeRuntime.pendingEvents.clear();
        for (Object message : queued) {
            ((PendingMessage) message).send();
        }
    }
}
