/*
 * Serves MainActivity's pages: a request for https://appassets.androidplatform.net/web/... is
 * answered from the app's assets under web/ (a missing file gives an empty 404 response); every
 * other request is left to the WebView.
 */
package unnamed;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import chat.phoenician.engine.MainActivity;

import java.io.IOException;
import java.net.URLConnection;

public final class AssetWebViewClient extends WebViewClient {
    public final MainActivity activity;

    public AssetWebViewClient(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Uri url = request.getUrl();
        String path = url.getPath();
        if (!"https".equals(url.getScheme()) || !"appassets.androidplatform.net".equals(url.getHost())
                || path == null || !path.startsWith("/web/")) {
            return null;
        }
        // Example: /web/index.html is the asset web/index.html, sent as text/html.
        String name = path.substring(1);
        try {
            return new WebResourceResponse(URLConnection.guessContentTypeFromName(name), "UTF-8", this.activity.getAssets().open(name));
        } catch (IOException e) {
            return new WebResourceResponse(null, null, null);
        }
    }
}
