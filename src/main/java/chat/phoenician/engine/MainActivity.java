/*
 * Hosts the app's UI in a WebView that loads bundled pages from the appassets origin and exchanges
 * messages with them through a web message listener named "phoenicianPort". onCreate builds this
 * view only when AppState is unlocked and the WebView supports message listeners; otherwise it
 * relocks and hands over to PinActivity. Save and pick requests wait in pendingSave and
 * pendingPick until onActivityResult, which routes results by request code, hands the outcome to
 * completeSave or completePick, and these post a JSON reply carrying the request id through the
 * request's WebBridge. onDestroy zeroes any held save bytes and tears down the WebView.
 */
package chat.phoenician.engine;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.util.Base64;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CallbackTask;
import unnamed.ActivityCallback;
import unnamed.MessageListenerAdapter;
import unnamed.AnalysisCallback;
import unnamed.WebViewProviders;
import unnamed.PendingPick;
import unnamed.BackCallback;
import unnamed.BackCallbackRegistry;
import unnamed.PendingSave;
import unnamed.AssetWebViewClient;
import unnamed.WebFeatures;
import unnamed.FileChooserChromeClient;
import unnamed.ProviderFactoryHolder;
import unnamed.Log;
import unnamed.ProviderAdapter;
import unnamed.IoUtils;
import unnamed.Lock;
import unnamed.AppState;
import unnamed.ActivityMessages;
import unnamed.HashCapacity;
import unnamed.ArrayBuilder;
import unnamed.InvocationProxy;
import unnamed.WebBridge;
import unnamed.AttemptLimiter;
import unnamed.LockCallback;

public final class MainActivity extends Activity {
    /**
     * Null before setup and after onDestroy; completeSave and completePick still consume their
     * pending request but post nothing once it is null.
     */
    public WebView webView;
    public WebBridge webBridge;
    public boolean active;
    public boolean visible;
    /**
     * Holds the bytes to write (data), the bridge and the request id; data is zeroed whenever the
     * save ends or the activity is destroyed.
     */
    public PendingSave pendingSave;
    /**
     * File chooser callback from the WebView; it is set to null before it is invoked, so it
     * receives at most one value.
     */
    public ValueCallback filePathCallback;
    public final ArrayList pendingTasks = new ArrayList();
    public PendingPick pendingPick;
    /**
     * Created only on API 33 and above; null on older releases.
     */
    public final BackCallback permissionHandler = Build.VERSION.SDK_INT >= 33 ? new BackCallback(this, (byte) 1) : null;

    /**
     * Receives scan results as JSON text in onActivityResult, and is also handed to main-handler
     * tasks in onCreate and onDestroy.
     */
    public final ActivityCallback scanResultSink = new ActivityCallback(this, (byte) 0);
    /**
     * Registered with AppState in onCreate and removed in onDestroy; onResume also calls it
     * directly when it finds the app locked.
     */
    public final LockCallback lockCallback = new LockCallback(this, (byte) 3);

    /**
     * Filled in the static block with "image:save" and "vault:open"; the LinkedHashSet keeps that
     * insertion order.
     */
    public static final LinkedHashSet allowedOperations;
    /**
     * Regex for names made of "phoenician-", eight digits, a dash, six digits and ".phv";
     * imageFilePattern is the same with a .jpg or .png ending.
     */
    public static final Lock vaultFilePattern;
    public static final Lock imageFilePattern;

    public static final byte[] phvMagic = new byte[]{80, 72, 86, 49};
    public static final List imageMimeTypes = ArrayBuilder.listOf(new String[]{"image/jpeg", "image/png"});

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // Both checks must pass: without the message listener feature the page would have no
        // channel to native code, so the activity relocks instead of showing a half-working UI.
        if (!AppState.unlocked || !WebFeatures.isSupported("WEB_MESSAGE_LISTENER")) {
            // Locked or no capable WebView: back to the PIN pad.
            AppState.lock();
            startActivity(new Intent(this, PinActivity.class));
            finish();
        } else {
            WebView.setWebContentsDebuggingEnabled(false);
            WebView view = new WebView(this);
            WebSettings settings = view.getSettings();
            // JavaScript is on for the page, while file and content access, DOM storage, extra
            // windows, geolocation, form saving and unprompted media playback are all off.
            settings.setJavaScriptEnabled(true);
            settings.setAllowFileAccess(false);
            settings.setAllowContentAccess(false);
            settings.setDomStorageEnabled(false);
            settings.setJavaScriptCanOpenWindowsAutomatically(false);
            settings.setSupportMultipleWindows(false);
            settings.setGeolocationEnabled(false);
            settings.setMixedContentMode(1);
            settings.setCacheMode(2);
            settings.setSafeBrowsingEnabled(false);
            settings.setSaveFormData(false);
            settings.setMediaPlaybackRequiresUserGesture(true);
            view.setWebViewClient(new AssetWebViewClient(this));
            view.setWebChromeClient(new FileChooserChromeClient(this));

            // Only pages from this single origin can post to the listener registered below.
            Set origin = Collections.singleton("https://appassets.androidplatform.net");
            AnalysisCallback messageCallback = new AnalysisCallback(this, (byte) 3);

            // Checked again because the provider call below depends on it; a missing feature
            // throws here rather than falling back.
            if (!WebFeatures.listenerFeature.isEnabled()) {
                throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
            } else {
                ProviderAdapter provider;
                // With the cached-provider feature, WebViewProviders.cache keeps one
                // ProviderAdapter per WebView, and being a WeakHashMap it drops the entry once the
                // WebView is collected; otherwise a fresh adapter is made on each call.
                if (WebFeatures.cachedProviderFeature.isEnabled()) {
                    // One provider per WebView, reused across calls.
                    WeakHashMap cache = WebViewProviders.cache;
                    provider = (ProviderAdapter) cache.get(view);
                    if (provider == null) {
                        provider = new ProviderAdapter(ProviderFactoryHolder.factory.createWebView(view));
                        cache.put(view, provider);
                    }
                } else {
                    provider = new ProviderAdapter(ProviderFactoryHolder.factory.createWebView(view));
                }

                WebViewProviderBoundaryInterface listener = provider.boundary;
                String[] origins = (String[]) origin.toArray(new String[0]);
                MessageListenerAdapter listener1 = new MessageListenerAdapter(messageCallback, (byte) 0);
                // Registered before loadUrl below, so the page has the listener from its first
                // load; messages pass through InvocationProxy and MessageListenerAdapter to
                // messageCallback.
                listener.addWebMessageListener("phoenicianPort", origins, new InvocationProxy(listener1));
                ActivityCallback plugin = this.scanResultSink;
                Handler mainHandler = NodeRuntime.mainHandler;

                // Posted on the main handler rather than run inline; onDestroy posts the matching
                // task with a different code.
                mainHandler.post(new CallbackTask(plugin, (byte) 19));
                AppState.addLockListener(this.lockCallback);
                if (this.permissionHandler != null) {
                    BackCallbackRegistry.register(getOnBackInvokedDispatcher(), this.permissionHandler);
                }
                this.webView = view;
                FrameLayout root = new FrameLayout(this);
                root.addView(this.webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // The root is handed to AttemptLimiter before setContentView, as
                // NewIdentityActivity does with its scroll view.
                AttemptLimiter.secureView(root);
                this.setContentView(root);
                WebView web = this.webView;
                web.loadUrl("https://appassets.androidplatform.net/web/index.html");
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // visible and Log.foreground are set together here and cleared together in onPause.
        this.visible = true;
        Log.foreground = true;
        Context app = Log.context;
        if (app == null) {
            ActivityMessages.throwUninitialized("app");
            throw null;
        } else {
            NotificationManager manager = app.getSystemService(NotificationManager.class);
            manager.cancel(2);

            // If the app locked while this activity was in the background, the lock callback runs
            // now instead of waiting for the next lock event.
            if (!AppState.unlocked) {
                this.lockCallback.run();
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.visible = false;
        Log.foreground = false;
    }

    @Override
    public final void onUserInteraction() {
        super.onUserInteraction();
        AppState.noteUserActivity();
    }

    @Override
    public final void onDestroy() {
        Handler handler = NodeRuntime.mainHandler;
        ActivityCallback sink = this.scanResultSink;

        // Teardown order: detach from lock events, answer any open file chooser with null so the
        // WebView is not left waiting, zero and drop unsaved bytes, then blank and destroy the
        // WebView.
        handler.post(new CallbackTask(sink, (byte) 18));
        AppState.removeLockListener(this.lockCallback);
        ValueCallback callback = this.filePathCallback;
        if (callback != null) {
            callback.onReceiveValue(null);
        }

        this.filePathCallback = null;
        PendingSave save = this.pendingSave;
        if (save != null) {
            Arrays.fill(save.data, (byte) 0);
        }

        this.pendingSave = null;
        this.webBridge = null;
        this.pendingTasks.clear();
        WebView view = this.webView;
        if (view != null) {
            // History and cache are cleared and a blank page loaded before destroy, so nothing of
            // the last page stays in the view.
            view.clearHistory();
            view.clearCache(true);
            view.loadUrl("about:blank");
            view.destroy();
        }

        this.webView = null;
        super.onDestroy();
    }

    @Override
    public final void onBackPressed() {
        WebView view = this.webView;
        // Back first walks the WebView's own history; only at its start does it fall through to
        // closing the activity.
        if (view != null && view.canGoBack()) {
            view.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Finishes the parked save once: pendingSave is cleared first, so a second call finds null and
     * does nothing. result goes into a JSON string without escaping, and onActivityResult passes
     * only "saved", "cancelled" or null. Example: id 7 with "saved" posts
     * {"id":7,"result":{"ok":true,"value":"saved"}}; null posts ok false with "Not saved.".
     */
    public final void completeSave(String result) {
        PendingSave save = this.pendingSave;
        if (save != null) {
            this.pendingSave = null;
            Arrays.fill(save.data, (byte) 0);
            if (this.webView != null) {
                String payload = result == null ? "{\"ok\":false,\"error\":\"Not saved.\"}" : "{\"ok\":true,\"value\":\"" + result + "\"}";
                save.bridge.post("{\"id\":" + save.id + ",\"result\":" + payload + "}");
            }
        }
    }

    /**
     * jsonValueOrNull must already be JSON text, since it is inserted as is; null gives ok false
     * with "Nothing picked.". The pending pick is consumed even when no reply can be posted.
     */
    public final void completePick(String jsonValueOrNull) {
        PendingPick pick = this.pendingPick;
        if (pick != null) {
            this.pendingPick = null;
            if (this.webView != null) {
                String payload = jsonValueOrNull == null ? "{\"ok\":false,\"error\":\"Nothing picked.\"}" : "{\"ok\":true,\"value\":" + jsonValueOrNull + "}";
                pick.bridge.post("{\"id\":" + pick.id + ",\"result\":" + payload + "}");
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 2 is the WebView file chooser, 3 a save destination, 4 a file pick, 1 a
        // scan result.
        if (requestCode == 2) {
            ValueCallback callback = this.filePathCallback;
            this.filePathCallback = null;
            if (callback != null) {
                Uri[] uris;

                // A chooser result arriving while locked is answered with null, so no file reaches
                // the page.
                if (AppState.unlocked) {
                    uris = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                } else {
                    uris = null;
                }

                callback.onReceiveValue(uris);
            }
        } else if (requestCode == 3) {
            PendingSave save = this.pendingSave;
            if (save != null) {
                Uri uri;
                if (data != null) {
                    uri = data.getData();
                } else {
                    uri = null;
                }

                // Any result other than RESULT_OK (-1), or one without a URI, counts as a cancel,
                // which still reports ok true with value "cancelled".
                if (resultCode != -1 || uri == null) {
                    this.completeSave("cancelled");
                    return;
                }

                boolean saved = false;

                if (AppState.unlocked) {
                    byte[] payload = save.data;

                    try {
                        // Mode "wt" truncates the target, so the file ends up holding only the
                        // payload.
                        OutputStream output = this.getContentResolver().openOutputStream(uri, "wt");

                        if (output != null) {
                            try {
                                output.write(payload);
                            } catch (Throwable writeFailure) {
                                IoUtils.closeFinally(output, writeFailure);
                                throw writeFailure;
                            }

                            output.close();
                            saved = true;
                        }
                    } catch (Exception e) {
                    }
                }

                if (saved) {
                    this.completeSave("saved");
                } else {

                    // We couldn't write. Delete so we don't leave an
                    // empty stub.
                    try {
                        DocumentsContract.deleteDocument(this.getContentResolver(), uri);
                    } catch (Exception e) {
                    }

                    this.completeSave(null);
                }
            }
        } else if (requestCode == 4) {
            Uri uri;
            if (data != null) {
                uri = data.getData();
            } else {
                uri = null;
            }

            // A cancel, a missing URI or a locked app all answer the page with a failed pick.
            if (resultCode != -1 || uri == null || !AppState.unlocked) {
                this.completePick(null);
                return;
            }

            byte[] attachment;
            try {
                InputStream input = this.getContentResolver().openInputStream(uri);
                byte[] read = null;

                if (input != null) {
                    try {
                        int total = 0;
                        // The buffer is one byte larger than the biggest accepted file. Example: a
                        // 1,000-byte file gives total 1000, the next read returns -1 and 1,000
                        // bytes are copied out; a file of 278,669 bytes or more fills the buffer,
                        // the loop ends with read still null and the pick fails.
                        byte[] buffer = new byte[278669];

                        // A file that fills the whole buffer is too large.
                        while (total <= 278668) {
                            int count = input.read(buffer, total, 278669 - total);
                            if (count < 0) {
                                read = Arrays.copyOf(buffer, total);
                                break;
                            }

                            total += count;
                        }

                        // Zeroed on both the end-of-file and too-large paths; only the trimmed
                        // copy survives.
                        Arrays.fill(buffer, (byte) 0);
                    } catch (Throwable readFailure) {
                        IoUtils.closeFinally(input, readFailure);
                        throw readFailure;
                    }

                    input.close();
                }

                attachment = read;
            } catch (Exception e) {
                attachment = null;
            }

            // An empty file counts as a failure. Base64 output holds no quotes or backslashes, so
            // wrapping it in quotes gives a valid JSON string; the raw bytes are zeroed once
            // encoded.
            if (attachment != null && attachment.length != 0) {
                String encoded = Base64.encodeToString(attachment, 2);
                Arrays.fill(attachment, (byte) 0);
                this.completePick("\"" + encoded + "\"");
            } else {
                this.completePick(null);
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK && AppState.unlocked && data != null) {
            String text = data.getStringExtra("text");

            // Text that is missing or longer than 2600 characters is dropped without any reply.
            if (text != null && text.length() <= 2600) {
                String payload;
                try {
                    // JSONObject escapes the text, giving for example
                    // {"type":"scan","text":"abc"}; a JSONException is rethrown unchecked.
                    payload = (new JSONObject()).put("type", "scan").put("text", text).toString();
                } catch (JSONException e) {
                    throw sneakyThrow(e);
                }
                payload.getClass();
                ActivityCallback endpoint = this.scanResultSink;

                endpoint.onResult(payload);
            }
        }
    }

    static {
        String[] ops = new String[]{"image:save", "vault:open"};
        // HashCapacity.forSize sizes the set from the number of entries, here two.
        LinkedHashSet operations = new LinkedHashSet(HashCapacity.forSize(ops.length));

        for (int i = 0; i < ops.length; ++i) {
            String op = ops[i];
            operations.add(op);
        }

        allowedOperations = operations;
        vaultFilePattern = new Lock("phoenician-\\d{8}-\\d{6}\\.phv");
        imageFilePattern = new Lock("phoenician-\\d{8}-\\d{6}\\.(jpg|png)");
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original exception propagates unchanged; the
        // return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
