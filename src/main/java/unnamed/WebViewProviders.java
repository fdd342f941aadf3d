/*
 * One ProviderAdapter per WebView, for WebViews whose provider may be cached; weak keys let an entry
 * go with its WebView.
 */
package unnamed;

import java.util.WeakHashMap;

public final class WebViewProviders {
    public static final WeakHashMap cache = new WeakHashMap();
}
