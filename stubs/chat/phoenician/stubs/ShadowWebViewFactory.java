/*
 * Stands in for the system WebView's provider as android.webkit.WebViewFactory gives it (the way the
 * app finds the WebView's class loader below API 28): getProvider() answers with a provider whose
 * class, and whose getWebViewClassLoader(), belong to the sandbox's loader. Registered with
 * shadows= in robolectric.properties.
 */
package chat.phoenician.stubs;

import android.webkit.WebViewFactoryProvider;

import java.lang.reflect.Proxy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "android.webkit.WebViewFactory", isInAndroidSdk = false)
public class ShadowWebViewFactory {
    @Implementation
    protected static WebViewFactoryProvider getProvider() {
        ClassLoader loader = ShadowWebViewFactory.class.getClassLoader();
        return (WebViewFactoryProvider) Proxy.newProxyInstance(loader, new Class[]{WebViewFactoryProvider.class},
                (proxy, method, args) -> method.getName().equals("getWebViewClassLoader") ? loader : null);
    }
}
