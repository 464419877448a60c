/*
 * A plain subclass of the X5 WebView that adds only a context constructor.
 */
package app.startup.widget;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

public final class TencentWebView extends WebView {
    public TencentWebView(Context context) {
        super(context);
    }
}
