/*
 * The way back to the page that posted a message: post hands JSON text to the WebView's reply
 * proxy, and the page receives it as a message event on its phoenicianPort object. Called on the
 * main thread only.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;

public final class WebBridge {
    public final JsReplyProxyBoundaryInterface replyProxy;

    public WebBridge(InvocationHandler replyProxy) {
        this.replyProxy = InvocationProxy.cast(JsReplyProxyBoundaryInterface.class, replyProxy);
    }

    public final void post(String json) {
        this.replyProxy.postMessage(json);
    }
}
