/*
 * Controls what web content in MainActivity may ask for: every permission request is denied, and
 * the file chooser opens only a single-image picker. onShowFileChooser first cancels any callback
 * left from an earlier chooser. It then normalises the page's accept types and answers null unless
 * every type is a supported image type. When the request is allowed, the callback is kept in
 * mainActivity.filePathCallback and a GET_CONTENT intent is started with request code 2.
 */
package unnamed;

import android.content.Intent;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import chat.phoenician.engine.MainActivity;

import java.util.ArrayList;
import java.util.List;

public final class FileChooserChromeClient extends WebChromeClient {

    public final MainActivity activity;

    public FileChooserChromeClient(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onPermissionRequest(PermissionRequest permissionRequest) {
        permissionRequest.getClass();
        permissionRequest.deny();
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, FileChooserParams fileChooserParams) {
        webView.getClass();
        valueCallback.getClass();
        fileChooserParams.getClass();
        MainActivity mainActivity = activity;
        ValueCallback pending = mainActivity.filePathCallback;
        // An earlier pending callback is answered with null first, so the page is never left
        // waiting on it.
        if (pending != null) {
            pending.onReceiveValue(null);
        }
        mainActivity.filePathCallback = null;

        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        acceptTypes.getClass();
        ArrayList entries = new ArrayList();

        // split every accept entry on commas
        for (String accept : acceptTypes) {
            accept.getClass();
            String separator = String.valueOf(',');
            int index = StringSearch.indexOf(accept, separator, 0);
            List parts;
            if (index != -1) {
                ArrayList split = new ArrayList(10);
                parts = split;
                int start = 0;
                do {
                    split.add(accept.subSequence(start, index).toString());
                    start = separator.length() + index;
                    index = StringSearch.indexOf(accept, separator, start);
                } while (index != -1);
                split.add(accept.subSequence(start, accept.length()).toString());
            } else {
                parts = ByteUtils.singletonList(accept.toString());
            }
            ListMerger.addAll(entries, parts);
        }
        // Example: the accept entry "image/png, ,image/jpeg" splits into "image/png", " " and
        // "image/jpeg", and trimming plus filtering leave "image/png" and "image/jpeg".
        ArrayList trimmed = new ArrayList(CollectionUtils.sizeOrDefault(entries));

        // trim whitespace and space characters from both ends
        for (Object item : entries) {
            String entry = (String) item;
            int start = 0;
            int end = entry.length() - 1;
            boolean startFound = false;
            while (start <= end) {
                char ch = entry.charAt(!startFound ? start : end);
                // Both checks are used so that characters such as the no-break space, which
                // isSpaceChar accepts but isWhitespace does not, are trimmed too. An all-blank
                // string ends with start past end and yields "".
                boolean blank = Character.isWhitespace(ch) || Character.isSpaceChar(ch);
                if (!startFound) {
                    if (!blank) {
                        startFound = true;
                    } else {
                        start++;
                    }
                } else {
                    if (!blank) {
                        break;
                    }
                    end--;
                }
            }
            trimmed.add(entry.subSequence(start, end + 1).toString());
        }
        ArrayList types = new ArrayList();
        for (Object next : trimmed) {
            if (((String) next).length() > 0) {
                types.add(next);
            }
        }
        // Proceeds only if the app is unlocked, getMode() returns 0, at least one type remains
        // and every type is in imageMimeTypes, so an empty accept list is refused. Returning
        // true marks the request as handled even when it is refused.
        if (!((AppState.unlocked && fileChooserParams.getMode() == 0 && !types.isEmpty()) ? MainActivity.imageMimeTypes.containsAll(types) : false)) {
            valueCallback.onReceiveValue(null);
            return true;
        }
        Object[] mimeTypes = MainActivity.imageMimeTypes.toArray(new String[0]);

        Intent intent = new Intent("android.intent.action.GET_CONTENT").addCategory("android.intent.category.OPENABLE").setType("image/*").putExtra("android.intent.extra.MIME_TYPES", (String[]) mimeTypes).putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
        intent.getClass();
        // The callback is stored before launching so the result can be delivered later; if
        // startActivityForResult throws, the callback is cleared and answered with null.
        mainActivity.filePathCallback = valueCallback;
        try {
            mainActivity.startActivityForResult(intent, 2);
            return true;
        } catch (Exception e) {
            mainActivity.filePathCallback = null;
            valueCallback.onReceiveValue(null);
            return true;
        }
    }
}
