/*
 * Stands in for the native side of NodeRuntime (the node runtime and the phoenicianbridge
 * library) under Robolectric: registered with shadows= in robolectric.properties, it serves the
 * native startNode and call. startNode runs on the "node" thread like a runtime: it starts an
 * EngineStandIn on --data-dir, reports NodeRuntime.onReady() and then answers the queued calls in
 * order through NodeRuntime.onReply, never returning. call queues a copy of the request (callNode
 * zeroes the secret once call returns) and refuses while no runtime runs.
 */
package chat.phoenician.stubs;

import chat.phoenician.engine.NodeRuntime;

import java.util.concurrent.LinkedBlockingQueue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = NodeRuntime.class, isInAndroidSdk = false)
public class ShadowNodeRuntime {
    // Each call: id, op, argument, copy of the secret.
    private static final LinkedBlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();
    private static volatile boolean running;
    private static volatile Thread runner;

    // Ends the running runtime and drops queued calls, so that a new process can boot another.
    public static void reset() throws InterruptedException {
        Thread node = runner;
        if (node != null) {
            node.interrupt();
            node.join(5000);
        }
        calls.clear();
    }

    @Implementation
    protected static int startNode(String[] args) {
        EngineStandIn engine;
        try {
            engine = new EngineStandIn(args);
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
        running = true;
        runner = Thread.currentThread();
        NodeRuntime.onReady();
        try {
            while (true) {
                Object[] call = calls.take();
                NodeRuntime.onReply((Integer) call[0], engine.handle((String) call[1], (String) call[2], (byte[]) call[3]));
            }
        } catch (InterruptedException e) {
            return 0;
        } finally {
            running = false;
        }
    }

    @Implementation
    protected static boolean call(int id, String op, String args, byte[] secret) {
        if (!running) return false;
        calls.add(new Object[] {id, op, args, secret == null ? null : secret.clone()});
        return true;
    }
}
