/*
 * A plain subclass of the system WebView that adds only a context constructor.
 */
package app.startup.widget;

import android.content.Context;
import android.webkit.WebView;

public final class BrowserWebView extends WebView {
    public BrowserWebView(Context context) {
        super(context);
    }
}
