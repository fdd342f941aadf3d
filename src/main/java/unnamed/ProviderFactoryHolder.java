/*
 * Looks up the system WebView's provider factory once. The WebView's class loader (the provider's
 * loader below API 28) offers org.chromium.support_lib_glue.SupportLibReflectionUtil, whose static
 * createWebViewProviderFactory gives the factory as an InvocationHandler. A WebView without that
 * glue leaves the holder without a factory: it lists no features and creates no providers.
 */
package unnamed;

import android.os.Build;
import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;

public final class ProviderFactoryHolder implements WebViewProviderBridge {
    public static final WebViewProviderBridge factory = new ProviderFactoryHolder(lookUp());

    // Null when the system WebView has no support-library glue.
    public final WebViewProviderFactoryBoundaryInterface boundary;

    public ProviderFactoryHolder(WebViewProviderFactoryBoundaryInterface boundary) {
        this.boundary = boundary;
    }

    public static WebViewProviderFactoryBoundaryInterface lookUp() {
        try {
            ClassLoader loader;
            if (Build.VERSION.SDK_INT >= 28) {
                loader = WebView.getWebViewClassLoader();
            } else {
                // android.webkit.WebViewFactory is hidden below API 28.
                Method getProvider = Class.forName("android.webkit.WebViewFactory").getDeclaredMethod("getProvider");
                getProvider.setAccessible(true);
                loader = getProvider.invoke(null).getClass().getClassLoader();
            }
            Class glue = Class.forName("org.chromium.support_lib_glue.SupportLibReflectionUtil", false, loader);
            InvocationHandler handler = (InvocationHandler) glue.getDeclaredMethod("createWebViewProviderFactory").invoke(null);
            return InvocationProxy.cast(WebViewProviderFactoryBoundaryInterface.class, handler);
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public final String[] getSupportedFeatures() {
        if (this.boundary == null) {
            return new String[0];
        }
        return this.boundary.getSupportedFeatures();
    }

    @Override
    public final WebViewProviderBoundaryInterface createWebView(WebView instance) {
        if (this.boundary == null) {
            throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
        }
        return InvocationProxy.cast(WebViewProviderBoundaryInterface.class, this.boundary.createWebView(instance));
    }

    @Override
    public final StaticsBoundaryInterface getStatics() {
        if (this.boundary == null) {
            throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
        }
        return InvocationProxy.cast(StaticsBoundaryInterface.class, this.boundary.getStatics());
    }
}
