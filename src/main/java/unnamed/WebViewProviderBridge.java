/*
 * Bridge to a WebView provider: it lists the supported feature names, creates the provider
 * boundary for a WebView and gives access to the statics boundary.
 */
package unnamed;

import android.webkit.WebView;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public interface WebViewProviderBridge {
    String[] getSupportedFeatures();

    WebViewProviderBoundaryInterface createWebView(WebView instance);

    StaticsBoundaryInterface getStatics();
}
