/*
 * Wraps a string result as a reply of the form {"id":requestId,"result":...} and sends it through
 * the sink. The result text is spliced in raw, so it must already be JSON.
 */
package unnamed;

import chat.phoenician.engine.MainActivity;

import java.util.List;

public final class JsonRpcReply implements ResultCallback {
    public final MainActivity activity;
    public final WebBridge sink;
    public final int requestId;

    public JsonRpcReply(MainActivity mainActivity, WebBridge messageSink, int i) {
        this.activity = mainActivity;
        this.sink = messageSink;
        this.requestId = i;
    }

    @Override // unnamed.ResultCallback
    public final Object onResult(Object result) {
        String str = (String) result;
        List list = activity.pendingTasks;
        str.getClass();
        // The reply is dropped without notice when webView is null. For example, requestId 7 and
        // result true send {"id":7,"result":true}.
        if (activity.webView != null) {
            sink.post("{\"id\":" + requestId + ",\"result\":" + str + "}");
        }
        return VoidResult.INSTANCE;
    }
}
