/*
 * Handles web-page file-chooser requests for an SDK WebView by delegating to a
 * FileChooserActivity. Both overrides store a Uri-array callback on the activity and then ask it
 * to open its chooser. The legacy single-Uri callback is wrapped so it receives only the first
 * selected Uri, or null. Static helpers add a Base64 text decoder and a constant-string method
 * whose result every caller discards.
 */
package app.browser;

import android.net.Uri;
import android.util.Base64;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.startup.FileChooserActivity;

public final class FileChooserClient extends WebChromeClient {
    public FileChooserClient(final FileChooserActivity activity) {
        owner = activity;
        code();
    }

    public final FileChooserActivity owner;

    // Does nothing.
    public static void noOp(final String first, final String second) {}

    /**
     * Returns a fixed string; each call in this class ignores the result.
     */
    public static String code() {
        return "afpib4iyp08ketomxqmg3f9ats8qteyk6tza4kmdc";
    }

    // Decodes Base64 text, keeps the part after the separator and unescapes quotes, newlines and "\r" sequences.
    public static String decode(final String source) {
        final String part;
        try {
            final String current = new String(Base64.decode(source, Base64.DEFAULT));
            code();
            // Keeps the second piece after splitting on the separator; input without it throws an
            // index exception, which is caught below.
            part = current.split("a\ue7c8\u0107")[1];
        } catch (final Exception e) {
            code();
            // Invalid Base64 or a missing separator returns the input unchanged.
            return source;
        }

        code();
        noOp("\\'", "\\'");
        code();
        noOp("'", "'");
        final String quotes = part.replace("\\'", "'");
        code();
        noOp("\\n", "\\n");
        code();
        final String lines = quotes.replace("\\n", "\n");
        code();
        code();
        // Literal backslash-r sequences are removed entirely, not turned into carriage returns.
        final String result = lines.replace("\\r", "");
        code();
        return result;
    }

    @Override
    public final boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> filePathCallback, final FileChooserParams fileChooserParams) {
        owner.uploadCallback = filePathCallback;
        FileChooserActivity.openFileChooser(owner);
        // Returning true marks the request as handled, so the activity must later answer the
        // stored callback.
        return true;
    }

    @Override
    public final void openFileChooser(final ValueCallback<Uri> uploadMsg, final String acceptType, final String capture) {
        // The adapter forwards a null result as null, otherwise the first array element.
        owner.uploadCallback = uris -> uploadMsg.onReceiveValue(uris == null ? null : uris[0]);
        FileChooserActivity.openFileChooser(owner);
        code();
    }
}
