/*
 * Stands in for the system WebView's provider as android.webkit.WebViewFactory gives it (the way the
 * app finds the WebView's class loader below API 28): getProvider() answers with a provider whose
 * class belongs to the sandbox's loader, and whose statics parse a file chooser's result as the
 * WebView does (RESULT_OK with a URI gives that one URI, else null).
 * Registered with shadows= in robolectric.properties.
 */
package chat.phoenician.stubs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
                (proxy, method, args) -> method.getName().equals("getStatics") ? statics(loader) : null);
    }

    private static WebViewFactoryProvider.Statics statics(ClassLoader loader) {
        return (WebViewFactoryProvider.Statics) Proxy.newProxyInstance(loader, new Class[]{WebViewFactoryProvider.Statics.class},
                (proxy, method, args) -> {
                    if (!method.getName().equals("parseFileChooserResult")) return null;
                    Intent data = (Intent) args[1];
                    Uri uri = (Integer) args[0] == Activity.RESULT_OK && data != null ? data.getData() : null;
                    return uri == null ? null : new Uri[]{uri};
                });
    }
}
