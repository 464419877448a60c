/*
 * Sets up a BrowserWebView and its progress bar, and drives the bar's animation. The constructor
 * wires a PageWebClient, a WebChromeHandler and a JsBridge to the WebView and restores the text
 * zoom from shared preferences. It also applies JavaScript, storage, cache and user-agent
 * settings, partly from Settings2. animateProgress replaces progressAnimator with a new animator
 * whose listeners write values to progressBar and progress, then clear themselves when it ends.
 * MainApplication.instance must already be set, or construction throws IllegalStateException.
 */
package app.web2;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import app.config.Settings2;
import app.activation.AppUtils2;
import app.browser.PageWebClient;
import app.startup.MainApplication;
import app.startup.StringDecoder;
import app.startup.WebBrowserActivity;
import app.startup.widget.BrowserWebView;

import java.util.ArrayList;

public final class WebViewController {
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public ValueAnimator progressAnimator;
    public final WebBrowserActivity activityHost;
    /**
     * Mirrors the bar's current value as written by ProgressUpdateListener.
     */
    public int progress;
    public final ProgressBar progressBar;
    public final Activity activity;
    public View customViewHolder;
    public final BrowserWebView webView;
    public final WebSettings settings;

    public WebViewController(WebBrowserActivity host, BrowserWebView webView, ProgressBar progressBar, Activity activity) {
        progress = 0;
        new ArrayList<>();
        // Both clients receive this before the fields below are assigned. They are attached to the
        // WebView only at the end, after all settings.
        PageWebClient webViewClient = new PageWebClient(1, this);
        WebChromeHandler chromeClient = new WebChromeHandler(this);
        this.activityHost = host;
        this.webView = webView;
        this.progressBar = progressBar;
        this.activity = activity;
        WebSettings settings = webView.getSettings();
        this.settings = settings;
        JsBridge jsBridge = new JsBridge(this);
        getTraceTag();
        // The bridge is registered under a decoded name, which is the object name page scripts use
        // to call down, getSource and openImage.
        webView.addJavascriptInterface(jsBridge, StringDecoder.decodeBare(decodeString("x5zHmMSLx5ZjxIl4NXBpeElOaVpNU0RhbUYyWVY5dlltcGlaTVNEWk1XcnhJVT3HlmPEiWNlxIs=")));
        settings.setBlockNetworkImage(false);
        Context application = MainApplication.instance;
        if (application == null) {
            throw new IllegalStateException();
        }
        // The current static zoom is the fallback when the preferences hold no ts entry.
        int defaultZoom = AppUtils2.textZoom;
        SharedPreferences prefs = AppUtils2.prefs;
        getTraceTag();
        logMarker("spn", "spn");
        // The preferences are opened on first need and cached in AppUtils2.prefs for later
        // callers.
        if (prefs == null) {
            AppUtils2.prefs = application.getSharedPreferences("spn", Context.MODE_MULTI_PROCESS);
        }
        prefs = AppUtils2.prefs;
        getTraceTag();
        AppUtils2.textZoom = prefs.getInt("ts", defaultZoom);
        // Values under 50 are reset to 100 and written back with commit, which writes
        // synchronously. For example, a stored 30 becomes 100 in both the setting and the file,
        // while a stored 120 is used as is.
        if (AppUtils2.textZoom < 50) {
            AppUtils2.textZoom = 100;
            Context application2 = MainApplication.instance;
            if (application2 == null) {
                throw new IllegalStateException();
            }
            int textZoom = AppUtils2.textZoom;
            if (AppUtils2.prefs == null) {
                AppUtils2.prefs = application2.getSharedPreferences("spn", Context.MODE_MULTI_PROCESS);
            }
            AppUtils2.prefs.edit().putInt("ts", textZoom).commit();
        }
        settings.setTextZoom(AppUtils2.textZoom);
        settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setLoadWithOverviewMode(true);
        String userAgent = Settings2.userAgent;
        getTraceTag();
        // Only a non-empty Settings2.userAgent replaces the WebView's default.
        if (!"".equals(userAgent)) {
            settings.setUserAgentString(Settings2.userAgent);
        }
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // Settings2.cacheEnabled selects normal caching; otherwise every load bypasses the cache.
        if (Settings2.cacheEnabled) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        Context context = webView.getContext().getApplicationContext();
        getTraceTag();
        logMarker("xatixI3HlmPEiXg1ekhtc1NGWW1URWcyTmhZMmhsWW1URWc4TzVaTVNIx5ZjxIll7p+IxI0=", "xatixI3HlmPEiXg1ekhtc1NGWW1URWcyTmhZMmhsWW1URWc4TzVaTVNIx5ZjxIll7p+IxI0=");
        // getDir creates this app-private directory if it does not exist yet.
        context.getDir(StringDecoder.decodeBare(decodeString("xatixI3HlmPEiXg1ekhtc1NGWW1URWcyTmhZMmhsWW1URWc4TzVaTVNIx5ZjxIll7p+IxI0=")), Context.MODE_MULTI_PROCESS).getPath();

        context = webView.getContext();
        getTraceTag();
        logMarker("x5RhxI/HlmPEiVpNZVV4SWRpWk1TRFpHRjBZV0poYzJWaVpNU0Q3cCtJWmNTSseWY8SJw7nDvMSP", "x5RhxI/HlmPEiVpNZVV4SWRpWk1TRFpHRjBZV0poYzJWaVpNU0Q3cCtJWmNTSseWY8SJw7nDvMSP");
        // Web databases go to a second app-private directory, which getDir also creates if it is
        // absent.
        settings.setDatabasePath(context.getDir(StringDecoder.decodeBare(decodeString("x5RhxI/HlmPEiVpNZVV4SWRpWk1TRFpHRjBZV0poYzJWaVpNU0Q3cCtJWmNTSseWY8SJw7nDvMSP")), Context.MODE_MULTI_PROCESS).getPath());
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        settings.setLoadsImagesAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setEnabled(true);
        webView.requestFocus();
        webView.requestFocus(View.FOCUS_DOWN);
        webView.requestFocusFromTouch();
        progressBar.setProgress(0);
        // Max is 100, so values passed to animateProgress read as percentages.
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
        progressBar.setPadding(-5, 0, -5, 0);
        progressBar.setSecondaryProgress(0);
        // Clients are attached last, after every setting above has been applied.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);

        getTraceTag();
    }

    /**
     * Base64-decodes the input and keeps the piece after its own separator, then unescapes quotes
     * and newlines and removes literal backslash-r. On any exception, such as a missing separator,
     * it returns the input unchanged.
     */
    public static String decodeString(String str) {
        String str2;
        try {
            str2 = new String(Base64.decode(str, 0));
            getTraceTag();
            logMarker("\u01d6c\u0109", "\u01d6c\u0109");
            str2 = str2.split("\u01d6c\u0109")[1];
        } catch (Exception e) {
            getTraceTag();
            return str;
        }
        getTraceTag();
        getTraceTag();
        logMarker("'", "'");
        str2 = str2.replace("\\'", "'");
        getTraceTag();
        logMarker("\\n", "\\n");
        getTraceTag();
        str2 = str2.replace("\\n", "\n");
        getTraceTag();
        logMarker("\\r", "\\r");
        getTraceTag();
        str2 = str2.replace("\\r", "");
        getTraceTag();
        return str2;
    }

    public static String getTraceTag() {
        return "iy0ydmj620mvh1qt7k9cx";
    }

    public static void logMarker(String str, String str2) {
    }

    public final void animateProgress(int fromProgress, int toProgress, int duration) {
        ValueAnimator animator = progressAnimator;
        // A running animator is stopped first. Its update listeners are removed before cancel so
        // no late value reaches the bar. Cancel then runs AnimationStateListener's end handler,
        // which clears the rest. This happens before the field is reassigned, so that handler
        // clears the old animator and not the new one.
        if (animator != null && animator.isRunning()) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }

        // Example: animateProgress(20, 100, 500) moves the bar from 20 to 100 over 500 ms. It
        // moves fast at first and slows near the end because of the decelerate interpolator.
        progressAnimator = ValueAnimator.ofInt(fromProgress, toProgress);
        progressAnimator.addUpdateListener(new ProgressUpdateListener(0, this));
        progressAnimator.addListener(new AnimationStateListener(0, this));
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();

        getTraceTag();
    }
}
