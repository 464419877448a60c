/*
 * Sets up the X5 web view as it is built: JavaScript and DOM storage on, a JsBridge2 bridge,
 * BrowserWebClient in mode 1 and a WebChromeHandler2, each given this holder as shared state. It
 * keeps the progress bar, the running animator and the custom-view fields those clients work with.
 * animateProgress starts the bar on a new run and cancels any run still going, so two animators
 * never write to the bar at once.
 */
package app.web2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;

import app.browser.BrowserWebClient;
import app.startup.StringDecoder;
import app.startup.WebBrowserActivity;
import app.startup.widget.TencentWebView;

// The X5 twin of WebViewController: the X5 web view with its clients, bridge and progress bar.
public final class ProgressHolder {
    /**
     * activity, browserActivity and context all point to one activity, just as webView and
     * contentView point to one view.
     */
    public final WebBrowserActivity activity;
    public final WebBrowserActivity browserActivity;
    public final Context context;
    public final View contentView;
    public final ProgressBar progressBar;
    public final TencentWebView webView;
    public int progress;
    public ValueAnimator progressAnimator;
    public View loadingView;
    public View customView;
    public IX5WebChromeClient.CustomViewCallback customViewCallback;

    public ProgressHolder(WebBrowserActivity activity, TencentWebView webView, ProgressBar progressBar) {
        this.activity = activity;
        this.browserActivity = activity;
        this.context = activity;
        this.webView = webView;
        this.contentView = webView;
        this.progressBar = progressBar;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The bridge's JavaScript name is the encoded string passed through
        // WebViewController.decodeString and then decodeBare, which returns it unchanged.
        webView.addJavascriptInterface(new JsBridge2(this), StringDecoder.decodeBare(WebViewController.decodeString("x5zHmMSLx5ZjxIl4NXBpeElOaVpNU0RhbUYyWVY5dlltcGlaTVNEWk1XcnhJVT3HlmPEiWNlxIs=")));
        // Mode 1 is the progress-bar client; when engine is 0, WebBrowserActivity swaps in mode 0
        // after this constructor returns.
        webView.setWebViewClient(new BrowserWebClient(1, this));
        webView.setWebChromeClient(new WebChromeHandler2(this));
    }

    public final void animateProgress(int fromProgress, int toProgress, int duration) {
        // A running animator loses its update listener before cancel, so it writes no more values
        // to the bar; its state listener stays and still hears the cancel and end.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }
        // For example, (0, 95, 400) counts from 0 up to 95 over 400 ms, fast at first and slowing
        // near 95 because of the decelerate curve.
        progressAnimator = ValueAnimator.ofInt(fromProgress, toProgress);
        // Mode 1 of both listeners ties them to this holder.
        progressAnimator.addUpdateListener(new ProgressUpdateListener(1, this));
        progressAnimator.addListener(new AnimationStateListener(1, this));
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
    }
}
