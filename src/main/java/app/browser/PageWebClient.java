/*
 * Drives the browser chrome from system WebView page events. It casts target to WebViewController
 * and reports the URL, title and history state to that controller's activityHost. A navigation
 * that stays in the app restarts the progress animation; an address whose scheme is outside the
 * allowed list goes to the activity's external-app dialog instead.
 */
package app.browser;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.startup.WebBrowserActivity;
import app.web2.WebViewController;

// The system WebView's client: the twin of BrowserWebClient's mode 1.
public final class PageWebClient extends WebViewClient {
    public final int mode;
    public final Object target;

    public PageWebClient(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        ((WebViewController) target).activityHost.setAddressAndLoad(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        WebViewController controller = (WebViewController) target;
        // 8 and 0 are View.GONE and View.VISIBLE: once loading ends the bar is hidden and the page
        // is shown.
        controller.progressBar.setVisibility(8);
        controller.webView.setVisibility(0);
        // setAddressAndLoad only sets the address text, so after a load the address line shows the
        // page title in place of the URL set in onPageStarted.
        controller.activityHost.setAddressAndLoad(view.getTitle());
        // History has changed by the time a page finishes, so the back and forward buttons are
        // refreshed here.
        controller.activityHost.updateNavButtons();
        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        WebViewController controller = (WebViewController) target;
        // The address is lowercased only for the check, so "HTTPS:" passes as "https:" does; the
        // original text is what gets passed on.
        if (!WebBrowserActivity.isSchemeAllowed(controller.activityHost, url.toLowerCase())) {
            WebBrowserActivity.openIntentUri(controller.activityHost, url);
            // true tells the WebView not to load the address itself.
            return true;
        }
        // The bar restarts from 0 and animates to 95 over 400 ms for a quick visible start;
        // onPageFinished hides it at the end.
        controller.progress = 0;
        controller.progressBar.setProgress(0);
        controller.progressBar.setVisibility(0);
        controller.animateProgress(0, 95, 400);
        // false lets the WebView load the address normally.
        return false;
    }
}
