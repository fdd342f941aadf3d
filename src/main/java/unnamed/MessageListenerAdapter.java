/*
 * The web message listener MainActivity adds to its WebView (through InvocationProxy). The WebView
 * asks it once for the message features it supports (none beyond text) and calls onPostMessage for
 * each message a page posts on the listener's object; the adapter reads the message's text, wraps
 * the reply handler as the page's WebBridge and passes both, with the origin and frame of the
 * sender, to the AnalysisCallback. Only kind 0 exists.
 */
package unnamed;

import android.net.Uri;
import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;

import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;

public final class MessageListenerAdapter {
    public final AnalysisCallback callback;

    public MessageListenerAdapter(AnalysisCallback callback, byte kind) {
        this.callback = callback;
    }

    // Names and parameters are the boundary's: the WebView finds these methods by them.
    public final String[] getSupportedFeatures() {
        return new String[0];
    }

    public final void onPostMessage(WebView view, InvocationHandler message, Uri sourceOrigin, boolean isMainFrame, InvocationHandler replyProxy) {
        String data = InvocationProxy.cast(WebMessageBoundaryInterface.class, message).getData();
        this.callback.onPostMessage(view, data, sourceOrigin, isMainFrame, new WebBridge(replyProxy));
    }
}
