/*
 * Stands in for the system WebView's class loader: Robolectric's WebView has none, so
 * WebView.getWebViewClassLoader() answers with the sandbox's loader, where the stand-in glue
 * org.chromium.support_lib_glue.SupportLibReflectionUtil is found. Everything else is Robolectric's
 * ShadowWebView. Registered with shadows= in robolectric.properties.
 */
package chat.phoenician.stubs;

import android.os.Build;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class ShadowSystemWebView extends ShadowWebView {
    @Implementation(minSdk = Build.VERSION_CODES.P)
    protected static ClassLoader getWebViewClassLoader() {
        return ShadowSystemWebView.class.getClassLoader();
    }
}
