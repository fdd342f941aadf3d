/*
 * Posted to the main thread for each reply of the node runtime. It takes the callback kept under
 * the request's id out of NodeRuntime.pendingReplies and hands it the reply text; a reply whose id
 * has no callback is dropped.
 */
package unnamed;

import chat.phoenician.engine.NodeRuntime;

public final class ReplyTask implements Runnable {
    public final int id;
    public final String reply;

    public ReplyTask(int id, String reply) {
        this.id = id;
        this.reply = reply;
    }

    @Override
    public final void run() {
        ResultCallback callback = (ResultCallback) NodeRuntime.pendingReplies.remove(id);
        if (callback != null) {
            callback.onResult(reply);
        }
    }
}
