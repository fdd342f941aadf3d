/*
 * Stands in for the system WebView's support-library glue, which the app's ProviderFactoryHolder
 * finds through the WebView's class loader (ShadowSystemWebView, ShadowWebViewFactory). Its provider
 * factory offers WEB_MESSAGE_LISTENER and, for each WebView, a provider that records the web message
 * listener the app adds (asking it for its supported features, as the WebView does). A run plays the page with it: postFromPage delivers a message to that
 * listener as the WebView would (onPostMessage with the message, origin, frame and a reply proxy),
 * and posted collects what the app sends back to the page, in order.
 */
package org.chromium.support_lib_glue;

import android.net.Uri;
import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class SupportLibReflectionUtil {
    public static final String ORIGIN = "https://appassets.androidplatform.net";

    // The glue's own copy of the listener boundary: the WebView calls the listener by these methods.
    public interface WebMessageListenerBoundaryInterface {
        String[] getSupportedFeatures();

        void onPostMessage(WebView view, InvocationHandler message, Uri sourceOrigin, boolean isMainFrame, InvocationHandler replyProxy);
    }

    // What the app added last: the WebView, the JavaScript object name, the origin rules and the listener.
    public static WebView webView;
    public static String jsObjectName;
    public static String[] allowedOriginRules;
    public static InvocationHandler listener;
    // Every message the app posted back to the page.
    public static final List<String> posted = new ArrayList<>();

    private SupportLibReflectionUtil() {
    }

    // Looked up by name and called with no arguments by the app.
    public static InvocationHandler createWebViewProviderFactory() {
        return (proxy, method, args) -> {
            switch (method.getName()) {
                case "getSupportedFeatures":
                    return new String[]{"WEB_MESSAGE_LISTENER"};
                case "createWebView":
                    return provider((WebView) args[0]);
                default:
                    // getStatics: no static calls are offered.
                    return (InvocationHandler) (p, m, a) -> null;
            }
        };
    }

    private static InvocationHandler provider(WebView view) {
        return (proxy, method, args) -> {
            if (method.getName().equals("addWebMessageListener")) {
                webView = view;
                jsObjectName = (String) args[0];
                allowedOriginRules = (String[]) args[1];
                listener = (InvocationHandler) args[2];
                listener.invoke(null, WebMessageListenerBoundaryInterface.class.getMethod("getSupportedFeatures"), null);
            }
            return null;
        };
    }

    // A message from the page's main frame on the app's origin.
    public static void postFromPage(String text) {
        postFromPage(text, ORIGIN, true);
    }

    public static void postFromPage(String text, String origin, boolean isMainFrame) {
        if (listener == null) {
            throw new IllegalStateException("no web message listener was added");
        }
        InvocationHandler message = (proxy, method, args) -> method.getName().equals("getData") ? text : null;
        InvocationHandler replyProxy = (proxy, method, args) -> {
            if (method.getName().equals("postMessage")) {
                posted.add((String) args[0]);
            }
            return null;
        };
        try {
            Method onPostMessage = WebMessageListenerBoundaryInterface.class.getMethod("onPostMessage",
                    WebView.class, InvocationHandler.class, Uri.class, boolean.class, InvocationHandler.class);
            listener.invoke(null, onPostMessage, new Object[]{webView, message, Uri.parse(origin), isMainFrame, replyProxy});
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    public static void reset() {
        webView = null;
        jsObjectName = null;
        allowedOriginRules = null;
        listener = null;
        posted.clear();
    }
}
