/*
 * Bridges Java and a native node runtime through the native call and startNode methods. onEvent,
 * onReady and onReply only post tasks to mainHandler, and postRequest likewise defers its work to
 * the main thread. callNode gives each request a rising id, keeps its callback in pendingReplies,
 * and answers at once with a not-ready error if the native side refuses. The hw methods wrap and
 * unwrap key material through KeyManager under the "history-" or "ringkey-" alias prefix,
 * returning null on failure.
 */
package chat.phoenician.engine;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;

import org.json.JSONObject;

import unnamed.CallbackTask;
import unnamed.ResultCallback;
import unnamed.ReadyTask;
import unnamed.ReplyTask;
import unnamed.KeyManager;
import unnamed.ByteUtils;
import unnamed.ActivityTask;

public final class NodeRuntime {
    // Handler on the main thread's looper.
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static boolean nodeStarted;
    public static boolean nodeReady;
    /**
     * Starts at 1 and rises by one per callNode; after Integer.MAX_VALUE it wraps to negative ids.
     */
    public static int nextRequestId = 1;
    /**
     * Maps request id to its ResultCallback; callNode itself removes an entry only when the native
     * call refuses it.
     */
    public static final HashMap pendingReplies = new HashMap();
    public static final ArrayList pendingEvents = new ArrayList();

    public static final LinkedHashSet pendingKeys = new LinkedHashSet();

    public static final void startAndExit(String[] args) {

        // Kill the process once the node runtime returns.
        startNode(args);
        // startNode blocks until the runtime returns; the process is then killed.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void postRequest(ResultCallback callback, String op, String arg, byte[] secret) {
        String rawarg = arg;
        arg.getClass();
        ActivityTask task = new ActivityTask(callback, op, rawarg, secret, (byte) 0);

        // This keeps it on the main thread.
        mainHandler.post(task);
    }

    public static final void onEvent(String event) {
        event.getClass();
        CallbackTask task = new CallbackTask(event, (byte) 16);

        mainHandler.post(task);
    }

    public static final void onReady() {
        ReadyTask task = new ReadyTask((byte) 2);

        mainHandler.post(task);
    }

    public static final void onReply(int id, String reply) {
        reply.getClass();
        ReplyTask task = new ReplyTask(id, reply);

        mainHandler.post(task);
    }

    public static final void callNode(ResultCallback callback, String op, String rawarg, byte[] secret) {
        try {
            int id = nextRequestId;

            nextRequestId = id + 1;
            HashMap map = pendingReplies;
            map.put(id, callback);
            // The secret is zeroed right after the native call, accepted or not; any exception,
            // including JSONException, is rethrown unchecked.
            boolean accepted = call(id, op, rawarg, secret);
            if (secret != null) {
                Arrays.fill(secret, 0, secret.length, (byte) 0);
            }

            if (!accepted) {
                map.remove(id);
                // A refused call gives the callback {"ok":false,"error":"not ready"} on the
                // calling thread.
                String message = (new JSONObject()).put("ok", false).put("error", "not ready").toString();

                message.getClass();
                callback.onResult(message);
            }
        } catch (Throwable failure) {
            throw sneakyThrow(failure);
        }
    }

    private static final native boolean call(int id, String op, String args, byte[] secret);

    private static final native int startNode(String[] args);

    public static final void hwCommit(byte[] phv) {
        phv.getClass();

        try {
            byte[] previousIv = null;
            // Only a 168-byte blob carries a second half, bytes 84 to 167; the first min(84,
            // length) bytes form the current part, bytes 0 to 83 for a 168-byte blob.
            if (phv.length == 168) {
                ByteUtils.checkRange(168, phv.length);
                previousIv = Arrays.copyOfRange(phv, 84, 168);
                previousIv.getClass();
            }

            int blen = Math.min(84, phv.length);
            ByteUtils.checkRange(blen, phv.length);

            byte[] matched = Arrays.copyOfRange(phv, 0, blen);
            matched.getClass();
            if (previousIv != null) {
                String previousAlias = KeyManager.aliasFrom(previousIv);
                // The older keystore entry is deleted only if its alias has the "history-" prefix
                // and differs from the current alias; any error is swallowed.
                if (previousAlias.startsWith("history-") && !previousAlias.equals(KeyManager.aliasFrom(matched))) {
                    KeyManager.keyStore().deleteEntry(previousAlias);
                }
            }
        } catch (Exception e) {
        }
    }

    public static final void hwRingCommit(byte[] notForMe) {
        notForMe.getClass();

        try {
            KeyManager.deleteOtherRingKeys(notForMe);
        } catch (Exception e) {
            return;
        }
    }

    public static final byte[] hwRingUnwrap(byte[] input) {
        input.getClass();

        try {
            // Any unwrap failure returns null instead of throwing.
            return KeyManager.unwrapKey("ringkey-", input);
        } catch (Exception unwrapRingKeyFailure) {
            return null;
        }
    }

    public static final byte[] hwRingWrap(byte[] plain) {
        plain.getClass();

        try {
            return KeyManager.wrapKey("ringkey-", plain);
        } catch (Exception ringKeyWrapFailure) {
            return null;
        } finally {
            // plain is zeroed in finally, so the caller's array is cleared even when wrapping
            // fails and null is returned.
            Arrays.fill(plain, 0, plain.length, (byte) 0);
        }
    }

    public static final byte[] hwUnwrap(byte[] input) {
        input.getClass();

        try {
            return KeyManager.unwrapKey("history-", input);
        } catch (Exception legacyHistoryKeyFailure) {
            return null;
        }
    }

    public static final byte[] hwWrap(byte[] plain) {
        plain.getClass();

        try {
            return KeyManager.wrapKey("history-", plain);
        } catch (Exception legacyHistoryKeyFailure) {
            return null;
        } finally {
            Arrays.fill(plain, 0, plain.length, (byte) 0);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
