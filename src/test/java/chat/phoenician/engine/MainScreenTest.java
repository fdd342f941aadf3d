/*
 * The main screen: the page, played through the stand-in WebView glue
 * (SupportLibReflectionUtil), talks to the app over phoenicianPort once a profile is unlocked.
 */
package chat.phoenician.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.chromium.support_lib_glue.SupportLibReflectionUtil;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import unnamed.AppState;

/**
 * Runs MainActivity after a real unlock while SupportLibReflectionUtil plays the page:
 * postFromPage delivers a message as the page would, and posted records what the app sends back. A
 * message carries an id and an op; the app answers with the same id and a result object, at once
 * for engine ops, or, for ops needing a system screen (image:save, vault:open, scan:open), after
 * the test feeds a result into the activity under that request code. Other tests cover the
 * asset-serving WebViewClient, the file chooser, the back key, origin and frame filtering, and
 * closing on lock.
 */
public class MainScreenTest extends AppHarness {
    /**
     * The page's address; its host is the only allowed origin rule and the only host the asset
     * client serves.
     */
    private static final String PAGE = "https://appassets.androidplatform.net/web/index.html";

    @Before
    public void noPage() {
        // The glue keeps its recorded messages and settings in static state that AppHarness does
        // not clear, so each test resets it first.
        SupportLibReflectionUtil.reset();
    }

    // Unlocked through the PIN screen, then the main screen as the app opens it.
    private MainActivity unlockedMain() throws Exception {
        // Creates a profile; the after-create question is bypassed because the main screen is
        // started directly.
        assertTrue(submitPin("135790", true));
        MainActivity main = start(MainActivity.class, null);
        // What the PIN screen started is not the main screen's.
        while (shadowOf(main).getNextStartedActivityForResult() != null) shadowOf(main).getNextStartedActivity();
        // Any starts for a result left by the PIN screen have been drained, so chooser calls in
        // the tests see only the main screen's own.
        return main;
    }

    // The page posts a message and the app's answers to the page since the last call come back.
    private static List<String> page(String message) throws Exception {
        // Clearing first makes the returned list hold only what this message caused, held events
        // included. The list returned is the live static field, so a later clear empties it too.
        SupportLibReflectionUtil.posted.clear();
        SupportLibReflectionUtil.postFromPage(message);
        settle();
        return SupportLibReflectionUtil.posted;
    }

    private static IntentForResult chooser(Activity activity, int requestCode, String action) {
        // Takes the next start for a result; the codes used here are 1 for the scan screen, 2 for
        // the image chooser, 3 for creating a document and 4 for opening one.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(action, started.intent.getAction());
        return started;
    }

    @Test
    public void pageMessageForAnEngineOpIsAnsweredWithItsId() throws Exception {
        MainActivity main = unlockedMain();
        // The bridge object is registered under one name with a single allowed origin, and the
        // page is loaded from the asset host.
        assertEquals("phoenicianPort", SupportLibReflectionUtil.jsObjectName);
        assertArrayEquals(new String[]{"https://appassets.androidplatform.net"}, SupportLibReflectionUtil.allowedOriginRules);
        assertEquals(PAGE, shadowOf(main.webView).getLastLoadedUrl());

        List<String> posted = page("{\"id\":5,\"op\":\"app:state\"}");
        assertEquals(1, posted.size());
        // The answer echoes id 5 and wraps the engine's app:state result, which now reports
        // unlocked true.
        assertTrue(posted.get(0), posted.get(0).startsWith("{\"id\":5,\"result\":{\"ok\":true,\"value\":{\"unlocked\":true,"));
    }

    @Test
    public void assetClientServesThePageFromTheAssets() throws Exception {
        MainActivity main = unlockedMain();
        android.webkit.WebViewClient client = shadowOf(main.webView).getWebViewClient();
        // The page request is answered from the bundled assets as text/html, and its body uses the
        // bridge name.
        WebResourceResponse page = client.shouldInterceptRequest(main.webView, request(PAGE));
        assertEquals("text/html", page.getMimeType());
        String html = new String(page.getData().readAllBytes(), "UTF-8");
        assertTrue(html.contains("phoenicianPort"));
        // Another host gets null, leaving the request to the WebView; a missing file on the asset
        // host gets a response with no data instead of null.
        assertNull(client.shouldInterceptRequest(main.webView, request("https://example.com/web/index.html")));
        assertNull(client.shouldInterceptRequest(main.webView, request("https://appassets.androidplatform.net/web/none.js")).getData());
    }

    @Test
    public void imageSaveWritesTheChosenDocument() throws Exception {
        MainActivity main = unlockedMain();
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // The name follows the pattern the app accepts (prefix, digits, digits, .png) and the data
        // is base64 without line breaks.
        String save = "\"op\":\"image:save\",\"arg\":{\"name\":\"phoenician-20240102-030405.png\",\"data\":\""
                + Base64.encodeToString(image, Base64.NO_WRAP) + "\"}}";
        // The save posts nothing yet; it waits for the user to choose where the document goes.
        assertEquals(0, page("{\"id\":7," + save).size());
        IntentForResult create = chooser(main, 3, Intent.ACTION_CREATE_DOCUMENT);
        assertEquals("image/png", create.intent.getType());
        Uri document = Uri.parse("content://docs/image.png");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Robolectric's content resolver hands the app this stream for the URI, so the written
        // bytes can be read back.
        shadowOf(main.getContentResolver()).registerOutputStream(document, written);
        // RESULT_OK with the document URI makes the app decode the data, write it and answer id 7
        // with "saved".
        shadowOf(main).receiveResult(create.intent, Activity.RESULT_OK, new Intent().setData(document));
        assertArrayEquals(image, written.toByteArray());
        assertEquals("[{\"id\":7,\"result\":{\"ok\":true,\"value\":\"saved\"}}]", SupportLibReflectionUtil.posted.toString());

        page("{\"id\":8," + save);
        SupportLibReflectionUtil.posted.clear();
        // A cancelled chooser answers ok true with value "cancelled", not an error.
        shadowOf(main).receiveResult(chooser(main, 3, Intent.ACTION_CREATE_DOCUMENT).intent, Activity.RESULT_CANCELED, null);
        assertEquals("[{\"id\":8,\"result\":{\"ok\":true,\"value\":\"cancelled\"}}]", SupportLibReflectionUtil.posted.toString());
    }

    @Test
    public void vaultOpenAnswersWithThePickedFileInBase64() throws Exception {
        MainActivity main = unlockedMain();
        byte[] vault = {'P', 'H', 'V', '1', 9, 8, 7};
        Uri file = Uri.parse("content://docs/vault.phv");
        // The resolver will serve these bytes for the URI the picker returns.
        shadowOf(main.getContentResolver()).registerInputStream(file, new ByteArrayInputStream(vault));
        assertEquals(0, page("{\"id\":9,\"op\":\"vault:open\"}").size());
        shadowOf(main).receiveResult(chooser(main, 4, Intent.ACTION_OPEN_DOCUMENT).intent, Activity.RESULT_OK, new Intent().setData(file));
        // The picked file comes back base64 with NO_WRAP, the same encoding the expected string is
        // built with.
        assertEquals("[{\"id\":9,\"result\":{\"ok\":true,\"value\":\"" + Base64.encodeToString(vault, Base64.NO_WRAP) + "\"}}]",
                SupportLibReflectionUtil.posted.toString());

        Uri empty = Uri.parse("content://docs/empty.phv");
        shadowOf(main.getContentResolver()).registerInputStream(empty, new ByteArrayInputStream(new byte[0]));
        page("{\"id\":10,\"op\":\"vault:open\"}");
        shadowOf(main).receiveResult(chooser(main, 4, Intent.ACTION_OPEN_DOCUMENT).intent, Activity.RESULT_OK, new Intent().setData(empty));
        // A picked file of zero bytes counts as nothing picked and answers ok false.
        assertEquals("{\"id\":10,\"result\":{\"ok\":false,\"error\":\"Nothing picked.\"}}", SupportLibReflectionUtil.posted.get(0));
    }

    @Test
    public void scanResultReachesThePageAsAnEvent() throws Exception {
        MainActivity main = unlockedMain();
        // An engine event before the page has posted is held, and goes out ahead of the next answer.
        NodeRuntime.onEvent("{\"type\":\"message\"}");
        // The event is delivered but nothing is posted yet, since the page has not spoken.
        settle();
        // scan:open answers "opened" at once; the scanned text arrives later as an event, not as
        // this answer.
        assertEquals("[{\"event\":{\"type\":\"message\"}}, {\"id\":1,\"result\":{\"ok\":true,\"value\":\"opened\"}}]",
                page("{\"id\":1,\"op\":\"scan:open\"}").toString());
        IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1, scan.requestCode);
        assertEquals(ScanActivity.class.getName(), scan.intent.getComponent().getClassName());

        SupportLibReflectionUtil.posted.clear();
        // The scanned text contains quotes, which must reach the page escaped inside the event's
        // text field.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("text", "peer \"7\""));
        assertEquals("[{\"event\":{\"type\":\"scan\",\"text\":\"peer \\\"7\\\"\"}}]", SupportLibReflectionUtil.posted.toString());
    }

    @Test
    public void lockingClosesTheScreen() throws Exception {
        MainActivity main = unlockedMain();
        // Locking closes the running screen at once, with no looper idle, and starts the PIN
        // screen.
        AppState.lock();
        assertTrue(main.isFinishing());
        assertEquals(PinActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Opened while locked, it hands over to the PIN screen without a page.
        MainActivity locked = start(MainActivity.class, null);
        assertTrue(locked.isFinishing());
        assertNull(locked.webView);
        assertEquals(PinActivity.class.getName(), shadowOf(locked).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void imageChooserAndBackWorkAsWritten() throws Exception {
        MainActivity main = unlockedMain();
        WebChromeClient chrome = shadowOf(main.webView).getWebChromeClient();
        Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> callback = uris -> chosen[0] = uris;
        // The accept entry holds two types separated by a blank entry and spaces; the chooser is
        // still opened as GET_CONTENT with code 2 and returns true.
        assertTrue(chrome.onShowFileChooser(main.webView, callback, params("image/png, ,image/jpeg")));
        IntentForResult get = chooser(main, 2, Intent.ACTION_GET_CONTENT);
        Uri picture = Uri.parse("content://docs/p.png");
        shadowOf(main).receiveResult(get.intent, Activity.RESULT_OK, new Intent().setData(picture));
        // The picked URI reaches the page's callback as a one-element array.
        assertArrayEquals(new Uri[]{picture}, chosen[0]);

        // Any type but the two images is refused at once.
        chosen[0] = new Uri[0];
        chrome.onShowFileChooser(main.webView, callback, params("image/*"));
        assertNull(chosen[0]);
        // No chooser was started for the refused type.
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        // Back walks the page's history first, then closes the screen.
        shadowOf(main.webView).pushEntryToHistory(PAGE);
        shadowOf(main.webView).pushEntryToHistory(PAGE + "#chat");
        // The first back goes back once in the history and the screen stays open.
        back(main);
        assertEquals(1, shadowOf(main.webView).getGoBackInvocations());
        assertFalse(main.isFinishing());
        // After that one step a single entry remains, so this back closes the screen.
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void onlyTheUnlockedMainFrameOfTheOriginIsHeardAndBadSavesAreRefused() throws Exception {
        MainActivity main = unlockedMain();
        // The third argument marks the main frame: a foreign origin as main frame, and the right
        // origin outside the main frame, are both dropped without reply.
        SupportLibReflectionUtil.postFromPage("{\"id\":2,\"op\":\"app:state\"}", "https://example.com", true);
        SupportLibReflectionUtil.postFromPage("{\"id\":3,\"op\":\"app:state\"}", SupportLibReflectionUtil.ORIGIN, false);
        settle();
        assertEquals(0, SupportLibReflectionUtil.posted.size());

        String refused = "{\"id\":4,\"result\":{\"ok\":false,\"error\":\"Not saved.\"}}";
        // A name outside the pattern is refused, as is the right pattern with another extension,
        // and neither starts a chooser.
        assertEquals(refused, page("{\"id\":4,\"op\":\"image:save\",\"arg\":{\"name\":\"x.png\",\"data\":\"AQID\"}}").get(0));
        assertEquals(refused, page("{\"id\":4,\"op\":\"image:save\",\"arg\":{\"name\":\"phoenician-20240102-030405.phv\",\"data\":\"AQID\"}}").get(0));
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        // The first vault:open leaves its picker pending with no result fed in.
        page("{\"id\":5,\"op\":\"vault:open\"}");
        // While that picker is pending, a second vault:open is answered with Nothing picked.
        assertEquals("{\"id\":6,\"result\":{\"ok\":false,\"error\":\"Nothing picked.\"}}", page("{\"id\":6,\"op\":\"vault:open\"}").get(0));

        AppState.lock();
        // Once locked, the page's messages get no answer at all.
        assertEquals(0, page("{\"id\":7,\"op\":\"app:state\"}").size());
    }

    /**
     * A full down and up pair is sent so the activity sees a complete back press.
     */
    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * A main-frame GET for the given URL with no headers, enough for the asset client.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * One accept entry carries the whole given string, so any splitting into types is the app's
     * own.
     */
    private static WebChromeClient.FileChooserParams params(String accept) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{accept}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }
}
