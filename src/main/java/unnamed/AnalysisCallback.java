/*
 * One class for several callbacks, picked by kind. Kind 7 is ScanActivity's analyzer: analyze
 * decodes the frame and, when it holds text, posts DispatchTask kind 20 with it to the main thread.
 * Kind 2 wraps another AnalysisCallback as the callback the frame analyzer calls, and hands it each
 * frame. Kind 6 wraps a function (a ResultCallback) and is one itself: onResult hands the input on.
 * Kind 3 is MainActivity's web-message listener (onPostMessage).
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import chat.phoenician.engine.CredentialsActivity;
import chat.phoenician.engine.MainActivity;
import chat.phoenician.engine.NewIdentityActivity;
import chat.phoenician.engine.NodeRuntime;
import chat.phoenician.engine.ScanActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class AnalysisCallback implements ResultCallback {
    public final byte kind;
    public final Object target;

    public AnalysisCallback(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    public void analyze(AnalyzedImage image) {
        switch (this.kind) {
            case 2:
                ((AnalysisCallback) this.target).analyze(image);
                return;
            default: {
                ScanActivity activity = (ScanActivity) this.target;
                String text = activity.decodeBarcode(image);
                if (text != null) {
                    activity.getMainExecutor().execute(new DispatchTask(activity, text, (byte) 20));
                }
            }
        }
    }

    @Override
    public final Object onResult(Object input) {
        return ((ResultCallback) this.target).onResult(input);
    }

    // Kind 3 (MainActivity's, reached through MessageListenerAdapter): one message the page posted
    // on phoenicianPort. Only the main frame of the app's origin is heard, and only while unlocked.
    // Its bridge becomes the page's, and events held in pendingTasks go out first. A request
    // {"id":N,"op":"...","arg":...} is answered through the bridge as {"id":N,"result":{...}}:
    // image:save and vault:open (allowedOperations) here, scan:open, credentials:open and
    // identity:open by opening that screen (a scan comes back as a scan event), any other op by the
    // engine through JsonRpcReply.
    public final void onPostMessage(WebView view, String message, Uri sourceOrigin, boolean isMainFrame, WebBridge bridge) {
        MainActivity activity = (MainActivity) this.target;
        if (!isMainFrame || !"https://appassets.androidplatform.net".equals(sourceOrigin.toString())
                || !AppState.unlocked || activity.webView == null) {
            return;
        }
        activity.webBridge = bridge;
        for (Object event : activity.pendingTasks) {
            bridge.post((String) event);
        }
        activity.pendingTasks.clear();

        JSONObject request;
        try {
            request = new JSONObject(message);
        } catch (JSONException e) {
            return;
        }
        int id = request.optInt("id");
        String op = request.optString("op");
        Object arg = request.opt("arg");
        if (MainActivity.allowedOperations.contains(op)) {
            if (op.equals("image:save")) {
                PendingSave.start(activity, bridge, id, arg);
            } else {
                PendingPick.start(activity, bridge, id);
            }
        } else if (op.equals("scan:open") || op.equals("credentials:open") || op.equals("identity:open")) {
            if (op.equals("scan:open")) {
                activity.startActivityForResult(new Intent(activity, ScanActivity.class), 1);
            } else if (op.equals("credentials:open")) {
                activity.startActivity(new Intent(activity, CredentialsActivity.class));
            } else {
                activity.startActivity(new Intent(activity, NewIdentityActivity.class));
            }
            new JsonRpcReply(activity, bridge, id).onResult("{\"ok\":true,\"value\":\"opened\"}");
        } else {
            // No argument (or null) goes to the engine as "".
            String text = arg == null || arg == JSONObject.NULL ? "" : arg.toString();
            NodeRuntime.postRequest(new JsonRpcReply(activity, bridge, id), op, text, null);
        }
    }
}
