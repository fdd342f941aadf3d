/*
 * One engine request (callback, op, argument, secret) made on the main thread. It is sent at once
 * when the node is ready, or kept in NodeRuntime.pendingEvents until ReadyTask sends it.
 */
package unnamed;

import chat.phoenician.engine.NodeRuntime;

public final class PendingMessage {
    public final ResultCallback callback;
    public final String op;
    public final String arg;
    public final byte[] secret;

    public PendingMessage(ResultCallback callback, String op, String arg, byte[] secret) {
        this.callback = callback;
        this.op = op;
        this.arg = arg;
        this.secret = secret;
    }

    // callNode zeroes the secret once the native call has taken it.
    public final void send() {
        NodeRuntime.callNode(callback, op, arg, secret);
    }
}
