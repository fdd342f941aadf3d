/*
 * The way back to the page that posted a web message, across the support-library boundary: text
 * posted here arrives at the page's JavaScript object as a message event.
 */
package org.chromium.support_lib_boundary;

public interface JsReplyProxyBoundaryInterface {
    void postMessage(String message);
}
