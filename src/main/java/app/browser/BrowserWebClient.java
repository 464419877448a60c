/*
 * Serves as the WebView client for two screens, choosing behaviour by a mode number fixed at
 * construction. In mode 0 the target is a WebBrowserActivity: finished pages get a status-bar
 * colour sampled from the page, navigation-button updates and injected scripts, and links are
 * sorted into in-app loads, matching apps or intents. In the other branches the target is a
 * ProgressHolder: its progress bar and content view are toggled around each load, and links are
 * either handed to an activity by intent or loaded with an animated progress bar. SSL errors
 * cancel the load in every mode.
 */
package app.browser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.activation.AppUtils2;
import app.config.Settings2;
import app.startup.StringDecoder;
import app.startup.WebBrowserActivity;
import app.web2.ProgressHolder;

public final class BrowserWebClient extends WebViewClient {
    /**
     * Picks the branch in each callback. Mode 0 selects the WebBrowserActivity paths of
     * onPageFinished and the String shouldOverrideUrlLoading. Mode 1 selects the ProgressHolder
     * paths of onPageStarted, shouldInterceptRequest and the request overload of
     * shouldOverrideUrlLoading.
     */
    public final int mode;
    /**
     * Is cast to WebBrowserActivity or ProgressHolder depending on mode, so a target of the wrong
     * type throws ClassCastException at the first callback that casts it.
     */
    public final Object target;

    public BrowserWebClient(int mode, Object target) {
        this.mode = mode;
        this.target = target;
        marker();
    }

    /**
     * Base64-decodes the text, takes element 1 of the split result, then applies the replacements
     * below; any failure before that point returns the input unchanged.
     */
    public static String decodeText(String text) {
        String part;
        try {
            // Flag 0 is Base64.DEFAULT; the bytes become a String in the platform's default
            // charset.
            String decoded = new String(Base64.decode(text, 0));
            marker();
            logTrace("", "");
            part = decoded.split("")[1];
        } catch (Exception error) {
            marker();
            return text;
        }
        marker();
        marker();
        logTrace("'", "'");
        // Turns escaped quotes back into plain single quotes before the line-break step.
        String unescaped = part.replace("\\'", "'");
        marker();
        logTrace("", "");
        marker();
        String withBreaks = unescaped.replace("", "\n");
        marker();
        marker();
        String body = withBreaks.replace("", "");
        marker();
        return body;
    }

    /**
     * Has no side effects and returns a constant; every caller in this class discards the result.
     */
    public static String marker() {
        return "";
    }

    /**
     * Does nothing with its arguments, so calls to it have no effect.
     */
    public static void logTrace(String value1, String value2) {
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        switch (mode) {
            case 0: {
                super.onPageFinished(view, url);
                String configValue = Settings2.statusBarColor;
                marker();
                String optionalScript = "";
                logTrace("", "");
                // An empty statusBarColor setting means the colour comes from the rendered page
                // instead of the configuration.
                boolean usePageColor = "".equals(configValue);
                WebBrowserActivity activity = (WebBrowserActivity) this.target;
                if (usePageColor) {
                    Bitmap bmp = view.getDrawingCache();
                    if (bmp != null) {
                        // Samples the pixel at x 100, y 3 near the top edge; the drawing cache
                        // must be at least 101 pixels wide and 4 high for getPixel to succeed.
                        int pixel = bmp.getPixel(100, 3);
                        AppUtils2.applyStatusBarColor(activity, pixel);
                    }
                }
                // Queues an empty message with what set to 0 on the activity's handler, delivered
                // 5000 ms after the page finishes.
                activity.uiHandler.sendEmptyMessageDelayed(0, 5000L);
                int sdk = Build.VERSION.SDK_INT;
                // Navigation buttons are refreshed only on API 16 or higher.
                if (sdk >= 16) {
                    activity.updateNavButtons();
                }
                // A configured page script runs first, before any of the built-in scripts.
                if (!"".equals(Settings2.pageScript)) {
                    activity.x5WebView.evaluateJavascript(Settings2.pageScript, null);
                }
                if (!Settings2.skipExtraScript) {
                    marker();
                    logTrace("", "");
                    // The extra script is evaluated on its own call, separately from the combined
                    // script assembled below.
                    String extraScript = StringDecoder.decodeBare(decodeText(""));
                    activity.x5WebView.evaluateJavascript(extraScript, null);
                }
                marker();
                logTrace("", "");
                String baseScript = StringDecoder.decodeBare(decodeText(""));
                // The base, optional and tail scripts are joined in that order and evaluated in a
                // single call.
                StringBuilder script = new StringBuilder(baseScript);
                if (Settings2.appendOptionalScript) {
                    marker();
                    logTrace("", "");
                    optionalScript = StringDecoder.decodeBare(decodeText(""));
                }
                // When appendOptionalScript is false, optionalScript is still empty, so this
                // append adds nothing.
                script.append(optionalScript);
                marker();
                logTrace("", "");
                String tailScript = StringDecoder.decodeBare(decodeText(""));
                activity.x5WebView.evaluateJavascript(script.append(tailScript).toString(), null);
                marker();
                return;
            }
            default: {
                // In non-zero modes the spinner is hidden and the content shown before super runs,
                // which is the reverse of the mode 0 order.
                ProgressHolder holder = (ProgressHolder) this.target;
                holder.progressBar.setVisibility(View.GONE);
                holder.contentView.setVisibility(View.VISIBLE);
                WebBrowserActivity activity = holder.activity;
                if (activity != null) {
                    String webTitle = view.getTitle();
                    // The page title, not the URL, is what gets passed to the activity here.
                    activity.setAddressAndLoad(webTitle);
                }
                super.onPageFinished(view, url);
                marker();
                return;
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        switch (mode) {
            case 1: {
                // Mode 1 hands the starting URL to the activity and skips super; every other mode
                // only calls super.
                WebBrowserActivity activity = ((ProgressHolder) this.target).activity;
                if (activity != null) {
                    activity.setAddressAndLoad(url);
                }
                marker();
                return;
            }
            default: {
                super.onPageStarted(view, url, favicon);
                marker();
                return;
            }
        }
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Both branches cancel, so in every mode a certificate error stops the page from loading.
        switch (mode) {
            case 0:
                handler.cancel();
                marker();
                return;
            default:
                handler.cancel();
                marker();
                return;
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        switch (mode) {
            case 1:
                // Returning null lets the WebView fetch the resource itself, with no interception.
                marker();
                return null;
            default: {
                WebResourceResponse response = super.shouldInterceptRequest(view, url);
                marker();
                return response;
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        switch (mode) {
            case 1:
                // Converting the request to its URL string makes both overloads follow the same
                // String-based rules in mode 1.
                return this.shouldOverrideUrlLoading(view, request.getUrl().toString());
            default:
                return super.shouldOverrideUrlLoading(view, request);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        switch (mode) {
            case 0: {
                // The lowercased form is used only for the scheme check; the intent is opened with
                // the original URL.
                String u = url.toLowerCase();
                WebBrowserActivity activity = (WebBrowserActivity) this.target;
                // A scheme the activity does not allow is sent out as an intent, and true stops
                // the WebView from loading it.
                if (!WebBrowserActivity.isSchemeAllowed(activity, u)) {
                    WebBrowserActivity.openIntentUri(activity, url);
                    return true;
                }
                String excludeWords = Settings2.inAppUrlKeywords;
                marker();
                // With no keywords configured, every allowed address loads in the WebView.
                if (excludeWords.equals("")) {
                    return false;
                }
                marker();
                logTrace(",", ",");
                String[] list = excludeWords.split(",");
                int length = list.length;
                int index = 0;
                while (index < length) {
                    String current = list[index];
                    if (url.toLowerCase().contains(current.toLowerCase())) {
                        return false;
                    }
                    ++index;
                }
                WebBrowserActivity.launchMatchingApp(activity.instance, url);
                return true;
            }
            default: {
                ProgressHolder ph = (ProgressHolder) this.target;
                // Addresses not handed to another app, and failures, load in the WebView below
                loadInWebView:
                {
                    Uri parsedUri;
                    boolean matchesFirst;
                    try {
                        marker();
                        // The prefix tests run in order, and the first two matches, an ftp prefix
                        // or a URL with no scheme all jump straight to the WebView load at the
                        // end.
                        if (url.startsWith(StringDecoder.decodeBare(decodeText("")))) {
                            break loadInWebView;
                        }
                        marker();
                        logTrace("", "");
                        if (url.startsWith(StringDecoder.decodeBare(decodeText("")))) {
                            break loadInWebView;
                        }
                        marker();
                        if (url.startsWith("ftp")) {
                            break loadInWebView;
                        }
                        parsedUri = Uri.parse(url);
                        if (TextUtils.isEmpty(parsedUri.getScheme())) {
                            break loadInWebView;
                        }
                        marker();
                        matchesFirst = url.startsWith(StringDecoder.decodeBare(decodeText("")));
                    } catch (Exception e) {
                        break loadInWebView;
                    }
                    marker();
                    String lastPrefix = StringDecoder.decodeBare(decodeText(""));
                    try {
                        // A match on the first decoded prefix skips this chain and goes straight
                        // to starting the intent.
                        if (!matchesFirst) {
                            marker();
                            if (!url.startsWith(StringDecoder.decodeBare(decodeText("")))) {
                                marker();
                                if (!url.startsWith("")) {
                                    marker();
                                    if (!url.startsWith(StringDecoder.decodeBare(decodeText("")))) {
                                        marker();
                                        if (!url.startsWith(StringDecoder.decodeBare(decodeText("")))) {
                                            marker();
                                            if (!url.startsWith(StringDecoder.decodeBare(decodeText("")))) {
                                                marker();
                                                if (!url.startsWith(StringDecoder.decodeBare(decodeText("")))) {
                                                    marker();
                                                    if (!url.startsWith(StringDecoder.decodeBare(decodeText("")))
                                                            && !url.startsWith(lastPrefix)) {
                                                        marker();
                                                        if (!url.startsWith(StringDecoder.decodeBare(decodeText("")))) {
                                                            return true;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        marker();
                        // The intent pairs the decoded action with the parsed URI and is started
                        // from the holder's context; true keeps the WebView from loading the
                        // address as well.
                        String intentAction = StringDecoder.decodeBare(decodeText(""));
                        Intent intent = new Intent(intentAction, parsedUri);
                        ph.context.startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        // no app could take the address; load it in the WebView instead
                    }
                }
                // Resets the counter and bar to 0 and shows the bar, then animates from 0 to 95
                // with a final argument of 400; returning false lets the WebView load the URL.
                ph.progress = 0;
                ProgressBar pb = ph.progressBar;
                pb.setProgress(0);
                pb.setVisibility(View.VISIBLE);
                ph.animateProgress(0, 95, 400);
                return false;
            }
        }
    }
}
