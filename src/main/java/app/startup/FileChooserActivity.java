/*
 * Hosts an X5 web view that loads the intent's data URI, with JavaScript on and a
 * FileChooserClient built around this activity. openFileChooser starts the system picker, and
 * onActivityResult hands the picked URI to whatever callback is waiting in uploadCallback, then
 * clears that field.
 */
package app.startup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.smtt.sdk.ValueCallback;

import app.browser.FileChooserClient;
import app.startup.widget.TencentWebView;

// A page on its own screen whose file input picks a file and hands it back through uploadCallback.
public final class FileChooserActivity extends Activity {
    public ValueCallback<Uri[]> uploadCallback;
    public TencentWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new TencentWebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new FileChooserClient(this));
        setContentView(webView);
        // Without a data URI the view stays blank.
        if (getIntent().getData() != null) {
            webView.loadUrl(getIntent().getData().toString());
        }
    }

    public static void openFileChooser(FileChooserActivity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Any MIME type is offered, and CATEGORY_OPENABLE limits the list to items that can be
        // opened as streams.
        intent.setType("*/*");
        // onActivityResult does not check the request code, so whatever result comes back goes to
        // the waiting callback.
        activity.startActivityForResult(Intent.createChooser(intent, null), 10000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (uploadCallback != null) {
            // A cancelled pick or a missing intent gives null, which tells the page that no file
            // was chosen.
            Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
            uploadCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            // Clearing the field means the callback is answered only once; a later result with
            // nothing waiting is ignored.
            uploadCallback = null;
        }
    }
}
