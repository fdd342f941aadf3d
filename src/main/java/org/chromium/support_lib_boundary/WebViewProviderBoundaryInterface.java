/*
 * The system WebView's per-WebView provider, as seen across the support-library boundary: it adds
 * a web message listener (given as an InvocationHandler) under a JavaScript object name for pages
 * of the allowed origins.
 */
package org.chromium.support_lib_boundary;

import java.lang.reflect.InvocationHandler;

public interface WebViewProviderBoundaryInterface {
    void addWebMessageListener(String jsObjectName, String[] allowedOriginRules, InvocationHandler listener);
}
