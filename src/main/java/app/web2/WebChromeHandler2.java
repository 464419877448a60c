/*
 * Handles the X5 web view's chrome callbacks using the activity and views kept in the shared
 * ProgressHolder. Script alerts, confirms and geolocation prompts become CustomDialog instances
 * whose button listeners complete the pending result or callback. Full-screen video is shown by
 * adding the supplied view to the window's decor view and is undone in onHideCustomView, with
 * customView and customViewCallback carrying the state between the two calls. Load progress drives
 * the visibility of the progress bar and web view, and file chooser callbacks are left on the
 * activity before its options menu opens.
 */
package app.web2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.R;
import app.startup.MainApplication;
import app.startup.StringDecoder;
import app.startup.WebBrowserActivity;

import java.net.URL;
import java.util.ArrayList;

import app.browser.CustomDialog;
import app.browser.ButtonActionListener;
import app.task.DispatchTask;
import app.config.Settings2;
import app.activation.ValueHolder;
import app.permission.PermissionHandler;

/**
 * Chrome client for the X5 web view: JS dialogs, geolocation prompts, custom views and file choosers.
 */
public final class WebChromeHandler2 extends WebChromeClient {

    public final ProgressHolder holder;

    public WebChromeHandler2(ProgressHolder p) {
        this.holder = p;
        new ArrayList<>();
        emptyString();
    }

    // --- string helpers ---
    public static String decodeBase64Text(String encoded) {
        // Any exception from decoding or from indexing the split result is caught, and the input
        // is returned unchanged.
        String payload;
        try {
            String decoded = new String(Base64.decode(encoded, 0));
            emptyString();
            payload = decoded.split("")[1];
        } catch (Exception ex) {
            emptyString();
            return encoded;
        }
        emptyString();
        ignore("\\'", "\\'");
        emptyString();
        ignore("'", "'");
        String s = payload.replace("\\'", "'");
        emptyString();
        emptyString();
        ignore("\n", "\n");
        s = s.replace("", "\n");
        emptyString();
        emptyString();
        s = s.replace("", "");
        emptyString();
        return s;
    }

    public static String emptyString() {
        return "";
    }

    public static void ignore(String first, String second) {
    }

    @Override
    public final View getVideoLoadingProgressView() {
        // The view is inflated once and cached in the holder, so later calls return the same view.
        if (holder.loadingView == null) {
            holder.loadingView = LayoutInflater.from(holder.activity).inflate(R.layout.loading_view, null);
        }
        View v = holder.loadingView;
        emptyString();
        return v;
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
        emptyString();
        ignore("", "");
        // The dialog body is the prefix, the current page's host and a suffix. new URL throws for
        // a null or malformed page URL, and the catch swallows that, so no dialog appears.
        String prefix = StringDecoder.decode(decodeBase64Text(""));
        try {
            CustomDialog dialog = new CustomDialog(holder.activity);
            dialog.message = holder.activity.getString(R.string.prompt);
            StringBuilder builder = new StringBuilder(prefix).append(new URL(holder.webView.getUrl()).getHost());
            emptyString();
            ignore("", "");
            dialog.htmlMessage = builder.append(StringDecoder.decode(decodeBase64Text(""))).toString();
            emptyString();
            ignore("", "");
            String positiveText = StringDecoder.decode(decodeBase64Text(""));
            // The positive listener gets the callback and origin, while the negative one gets only
            // its action code.
            DialogClickListener positiveListener = new DialogClickListener(callback, origin, 0);
            dialog.positiveText = positiveText;
            dialog.positiveListener = positiveListener;
            emptyString();
            String negativeText = StringDecoder.decode(decodeBase64Text(""));
            ButtonActionListener negativeListener = new ButtonActionListener(4);
            dialog.negativeText = negativeText;
            dialog.negativeListener = negativeListener;
            dialog.show();
        } catch (Exception ignored) {
        }
        // This runs after the try, whether the dialog was shown or skipped.
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        emptyString();
    }

    @Override
    public final void onHideCustomView() {
        // Nothing is undone when custom views are disabled, because onShowCustomView never stores
        // a view in that case.
        if (!Settings2.customViewDisabled) {
            if (holder.customView == null) {
                emptyString();
                return;
            }
            String orientation = Settings2.orientation;
            emptyString();
            // Portrait is requested unless the orientation setting equals the decoded constant.
            boolean portrait = !orientation.equals(decodeBase64Text(""));
            Activity act = holder.activity;
            act.setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            holder.customView.setVisibility(View.GONE);
            ViewGroup grand = (ViewGroup) act.getWindow().getDecorView();
            grand.removeView(holder.customView);
            // The field is cleared before the callback runs, so a repeated hide returns at the
            // null check above.
            holder.customView = null;
            holder.customViewCallback.onCustomViewHidden();
            holder.webView.setVisibility(View.VISIBLE);
            if (act instanceof WebBrowserActivity) {
                ((WebBrowserActivity) act).setFullscreen(Settings2.restoreFullscreen);
            }
        }
        emptyString();
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Returning true means the dialog owns the JsResult, and listener codes 1 and 0 choose the
        // action for each button. If building the dialog throws, the result is confirmed at once
        // so the script does not stay waiting.
        try {
            Activity act = holder.activity;
            Context c = holder.activity;
            CustomDialog dialog = new CustomDialog(act);
            dialog.message = c.getString(R.string.prompt);
            dialog.htmlMessage = message;
            dialog.positiveText = c.getString(R.string.ok_button);
            dialog.positiveListener = new JsResultClickListener2(result, 1);
            dialog.negativeText = c.getString(R.string.cancel);
            dialog.negativeListener = new JsResultClickListener2(result, 0);
            dialog.show();
        } catch (Exception ignored) {
            result.confirm();
        }
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // This is the same dialog as onJsAlert, with an info title and codes 3 and 2, but it has
        // no catch, so a failure here propagates.
        Activity act = holder.activity;
        Context c = holder.activity;
        CustomDialog dialog = new CustomDialog(act);
        dialog.message = c.getString(R.string.info);
        dialog.htmlMessage = message;
        dialog.positiveText = c.getString(R.string.ok_button);
        dialog.positiveListener = new JsResultClickListener2(result, 3);
        dialog.negativeText = c.getString(R.string.cancel);
        dialog.negativeListener = new JsResultClickListener2(result, 2);
        dialog.show();
        return true;
    }

    @Override
    public final void onPermissionRequest(PermissionRequest request) {
        // The request is handed to a DispatchTask with code 7 on the UI thread.
        holder.activity.runOnUiThread(new DispatchTask(this, 7, request));
        emptyString();
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        int oldProgress = holder.progress;
        // Example: with stored progress 96 and new progress 50, the bar animates from 96 to 100;
        // with stored progress 80, it does not. From 40 the bar is hidden and from 60 the web view
        // is shown, so at 45 the bar is gone while a hidden page stays hidden.
        if (oldProgress >= 95 && newProgress >= 40) {
            holder.animateProgress(oldProgress, 100, 100);
        }
        if (newProgress >= 40 && holder.progressBar.getVisibility() == View.VISIBLE) {
            holder.progressBar.setVisibility(View.GONE);
        }
        if (newProgress >= 60 && holder.webView.getVisibility() != View.VISIBLE) {
            holder.webView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(view, newProgress);
        emptyString();
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        WebBrowserActivity browser = holder.browserActivity;
        // Title updates are dropped when no browser activity is attached.
        if (browser != null) {
            browser.setPageTitle(title);
        }
        emptyString();
    }

    @Override
    public final void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        boolean previous = MainApplication.enabled;
        // Each call reports a ValueHolder, sets the shared enabled flag from whether the
        // orientation setting equals the decoded constant, and marks the application initialized.
        ValueHolder activation = new ValueHolder(332341);
        PermissionHandler.getInstance().report(activation);
        String orientation = Settings2.orientation;
        emptyString();
        String land = decodeBase64Text("");
        boolean isLandscape = land.equals(orientation);
        MainApplication.enabled = isLandscape;
        MainApplication.initialized = true;

        Activity activity = holder.activity;
        if (activity instanceof WebBrowserActivity) {
            ((WebBrowserActivity) activity).setFullscreen(true);
        }
        boolean disabled = Settings2.customViewDisabled;
        Activity hostActivity = holder.activity;
        // With custom views disabled, the callback is told at once that the view is hidden, even
        // though fullscreen was already turned on above.
        if (disabled) {
            callback.onCustomViewHidden();
        } else {
            holder.webView.setVisibility(View.GONE);
            // Only one custom view is kept: a second request is dismissed and the method returns
            // early, which skips the menu popup.
            if (holder.customView != null) {
                callback.onCustomViewHidden();
                super.onShowCustomView(view, callback);
                emptyString();
                return;
            }
            // A view can have only one parent, so it is detached first or addView would throw.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            holder.customView = view;
            ViewGroup decor = (ViewGroup) hostActivity.getWindow().getDecorView();
            decor.addView(holder.customView, params);
            // The callback is kept for onHideCustomView, which reports the view hidden.
            holder.customViewCallback = callback;
        }
        // The popup is anchored below the toolbar and given to a PopupDismissTimer that is started
        // with it.
        if (Settings2.showMenuPopup) {
            WebBrowserActivity a = (WebBrowserActivity) hostActivity;
            PopupWindow pw = a.menuPopup;
            View anchor = a.findViewById(R.id.toolbar);
            pw.showAsDropDown(anchor);
            new PopupDismissTimer(pw).start();
        }
        super.onShowCustomView(view, callback);
        emptyString();
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        WebBrowserActivity activity = holder.activity;
        // The callback is left on the activity for its options menu flow to answer, and returning
        // true tells the web view that the chooser request is taken.
        activity.filePathCallbacks = filePathCallback;
        activity.showOptionsMenu();
        return true;
    }

    @Override
    public final void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
        WebBrowserActivity activity = holder.activity;
        // This older single-file variant uses its own field, so each kind of callback is stored
        // separately.
        activity.filePathCallback = filePathCallback;
        activity.showOptionsMenu();
        emptyString();
    }
}
