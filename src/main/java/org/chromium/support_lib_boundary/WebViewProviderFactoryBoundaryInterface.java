/*
 * The system WebView's provider factory across the support-library boundary: it lists the features
 * the WebView supports and hands out, as InvocationHandlers, the provider of one WebView and the
 * statics.
 */
package org.chromium.support_lib_boundary;

import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;

public interface WebViewProviderFactoryBoundaryInterface {
    String[] getSupportedFeatures();

    InvocationHandler createWebView(WebView webView);

    InvocationHandler getStatics();
}
