/*
 * WebView features the app asks about, by the names the system WebView's provider factory lists:
 * a feature is supported when ProviderFactoryHolder.factory lists its name, so without a capable
 * WebView none is.
 */
package unnamed;

import java.util.Arrays;

public final class WebFeatures {
    public static final WebFeatures listenerFeature = new WebFeatures("WEB_MESSAGE_LISTENER");
    // Lets one provider serve each WebView across calls (WebViewProviders.cache).
    public static final WebFeatures cachedProviderFeature = new WebFeatures("CACHE_PROVIDER");

    public final String name;

    public WebFeatures(String name) {
        this.name = name;
    }

    public static boolean isSupported(String feature) {
        return Arrays.asList(ProviderFactoryHolder.factory.getSupportedFeatures()).contains(feature);
    }

    public final boolean isEnabled() {
        return isSupported(this.name);
    }
}
