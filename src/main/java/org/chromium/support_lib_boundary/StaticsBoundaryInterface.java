/*
 * The system WebView's static (not per-WebView) calls across the support-library boundary; the app
 * uses none of them.
 */
package org.chromium.support_lib_boundary;

public interface StaticsBoundaryInterface {
}
