/*
 * Handles page-level WebView events for the browser screen and works through the WebViewController
 * host, reading and updating its progress, progress bar, web view, custom view and activity.
 * Progress updates reveal the page and hide the loading bar. Full-screen views such as video are
 * attached to the window's decor view in onShowCustomView and detached in onHideCustomView, which
 * depends on the customView and customViewCallback stored by the first. JavaScript confirm and
 * alert dialogs are shown with CustomDialog and settled through JsResultClickListener; permission
 * requests and file choosing are passed on to the activity.
 */
package app.web2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.R;
import app.config.Settings2;
import app.activation.ValueHolder;
import app.browser.CustomDialog;
import app.permission.PermissionHandler;
import app.startup.MainApplication;
import app.startup.WebBrowserActivity;
import app.task.DispatchTask;

import java.util.ArrayList;

public final class WebChromeHandler extends WebChromeClient {
    /**
     * Shared state holder for the page; every callback here reads or writes its fields instead of
     * keeping its own.
     */
    public final WebViewController host;

    /**
     * Returns a constant; callers discard it.
     */
    public static String getMarker() {
        return "ufzd27snm3sldbui81z9a";
    }

    public static void noop(String s, String s1) {
    }

    /**
     * Base64-decodes s and keeps the second piece after splitting on a fixed separator. It then
     * turns escaped quotes into quotes and literal backslash-n into newlines, and drops literal
     * backslash-r. Any exception returns s as it was, so a string not in this form comes back
     * unchanged.
     */
    public static String decodeText(String s) {
        try {
            String fullContent = new String(Base64.decode(s, 0));
            getMarker();
            noop("d\u01da\u0109", "d\u01da\u0109");

            String actualBase64;
            try {
                actualBase64 = fullContent.split("d\u01da\u0109")[1];
            } catch (Exception splitError) {
                getMarker();
                return s;
            }

            getMarker();
            String cleaned = actualBase64;
            getMarker();
            noop("'", "'");
            cleaned = cleaned.replace("\\'", "'");
            getMarker();
            noop("\\n", "\\n");
            cleaned = cleaned.replace("\\n", "\n");
            getMarker();
            noop("\\r", "\\r");
            cleaned = cleaned.replace("\\r", "");
            getMarker();
            return cleaned;
        } catch (Exception decodeError) {
            getMarker();
            return s;
        }
    }

    public WebChromeHandler(WebViewController host) {
        new ArrayList<>();
        getMarker();
        this.host = host;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        int oldProgress = host.progress;
        // When the bar already stands at 95 or more and the page reports at least 40, the bar is
        // animated from its value to 100. For example, an old value of 97 and a new one of 45
        // animate 97 to 100.
        if (oldProgress >= 95 && newProgress >= 40) {
            host.animateProgress(oldProgress, 100, 100);
        }

        // The loading bar goes at 40, but a hidden page is shown only from 60. At 50, the bar is
        // gone while a hidden web view stays hidden.
        if (newProgress >= 40) {
            if (host.progressBar.getVisibility() == View.VISIBLE) {
                host.progressBar.setVisibility(View.GONE);
            }
        }

        if (newProgress >= 60) {
            if (host.webView.getVisibility() != View.VISIBLE) {
                host.webView.setVisibility(View.VISIBLE);
            }
        }

        super.onProgressChanged(view, newProgress);
        getMarker();
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // activityHost may be null, in which case the title is dropped.
        WebBrowserActivity browser = host.activityHost;
        if (browser != null) {
            browser.setPageTitle(title);
        }
        getMarker();
    }

    @Override
    public final void onPermissionRequest(PermissionRequest request) {
        // Posts handling of the request to the UI thread through DispatchTask with kind 6; this
        // method itself neither grants nor denies it.
        host.activity.runOnUiThread(new DispatchTask(this, 6, request));
        getMarker();
    }

    @Override
    public final View getVideoLoadingProgressView() {
        WebViewController controller = host;
        // Inflated on first use and cached in the controller, so later calls return the same view.
        if (controller.customViewHolder == null) {
            LayoutInflater inflater = LayoutInflater.from(controller.activity);
            controller.customViewHolder = inflater.inflate(R.layout.loading_view, null);
        }

        View loadingView = controller.customViewHolder;
        getMarker();
        return loadingView;
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback) {
        boolean previousEnabled = MainApplication.enabled;
        ValueHolder event = new ValueHolder(332341);
        PermissionHandler.getInstance().report(event);
        String orientation = Settings2.orientation;
        getMarker();
        noop("ZMlDwQmro9fCiETagPDce0jFmLZEquNM", "ZMlDwQmro9fCiETagPDce0jFmLZEquNM");
        // MainApplication.enabled becomes true only when the orientation setting equals the
        // decoded constant; initialized is set on every call.
        MainApplication.enabled = decodeText("ZMlDwQmro9fCiETagPDce0jFmLZEquNM").equals(orientation);
        MainApplication.initialized = true;
        WebViewController controller = host;
        Activity activity = controller.activity;
        // The activity goes full screen before any check, even when the custom view is refused
        // below.
        if (activity instanceof WebBrowserActivity) {
            ((WebBrowserActivity) activity).setFullscreen(true);
        }

        // With custom views disabled, the callback is told at once that the view is hidden, and
        // the web view keeps its visibility.
        if (Settings2.customViewDisabled) {
            callback.onCustomViewHidden();
        } else {
            controller.webView.setVisibility(View.GONE);

            // A custom view is already shown, so the new one is released at once and the method
            // returns early, skipping the menu popup.
            if (controller.customView != null) {
                callback.onCustomViewHidden();
                super.onShowCustomView(view, callback);
                getMarker();
                return;
            }

            // A View can have only one parent, so it is detached first; addView would throw
            // otherwise.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // customView and customViewCallback are kept for onHideCustomView, which needs both to
            // undo this.
            controller.customView = view;
            ((ViewGroup) activity.getWindow().getDecorView()).addView(controller.customView, params);
            controller.customViewCallback = callback;
        }

        // Casts the activity to WebBrowserActivity without a check, then shows its menu popup
        // under the toolbar together with a PopupDismissTimer.
        if (Settings2.showMenuPopup) {
            WebBrowserActivity browser = (WebBrowserActivity) activity;
            PopupWindow popup = browser.menuPopup;
            popup.showAsDropDown(browser.findViewById(R.id.toolbar));
            (new PopupDismissTimer(popup)).start();
        }

        super.onShowCustomView(view, callback);
        getMarker();
    }

    @Override
    public final void onHideCustomView() {
        // Does nothing when custom views are disabled or none is shown, matching the refusals in
        // onShowCustomView.
        if (!Settings2.customViewDisabled) {
            WebViewController controller = host;
            if (controller.customView == null) {
                getMarker();
                return;
            }

            String orientation = Settings2.orientation;
            getMarker();
            noop("w7pkxIlkx5rEiWZhbHNlZMeaxInun4hmxIs=", "w7pkxIlkx5rEiWZhbHNlZMeaxInun4hmxIs=");
            int requestedOrientation;
            // Landscape only when the orientation setting equals the decoded constant; any other
            // value gives portrait.
            if (orientation.equals(decodeText("w7pkxIlkx5rEiWZhbHNlZMeaxInun4hmxIs="))) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
            Activity activity = controller.activity;

            activity.setRequestedOrientation(requestedOrientation);
            controller.customView.setVisibility(View.GONE);

            ((ViewGroup) activity.getWindow().getDecorView()).removeView(controller.customView);
            // Clearing the field lets the next onShowCustomView be accepted; the stored callback
            // is then told the view is hidden.
            controller.customView = null;
            controller.customViewCallback.onCustomViewHidden();
            controller.webView.setVisibility(View.VISIBLE);

            // Full screen is set back to Settings2.restoreFullscreen, which may leave it on.
            if (activity instanceof WebBrowserActivity) {
                ((WebBrowserActivity) activity).setFullscreen(Settings2.restoreFullscreen);
            }
        }

        getMarker();
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // Returning true tells WebView the app shows the dialog itself, and the page waits until a
        // listener settles result. OK uses kind 3, which confirms, and Cancel uses kind 2, which
        // cancels.
        CustomDialog dialog = new CustomDialog(host.activity);
        Context context = host.activity;
        dialog.message = context.getString(R.string.info);
        dialog.htmlMessage = message;
        String buttonText = context.getString(R.string.ok_button);
        JsResultClickListener listener = new JsResultClickListener(result, 3);
        dialog.positiveText = buttonText;
        dialog.positiveListener = listener;
        buttonText = context.getString(R.string.cancel);
        listener = new JsResultClickListener(result, 2);
        dialog.negativeText = buttonText;
        dialog.negativeListener = listener;
        dialog.show();
        return true;
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        WebViewController controller = host;
        Activity activity;
        try {
            activity = controller.activity;
        } catch (Exception e) {
            return true;
        }

        Context context = controller.activity;
        try {
            CustomDialog dialog = new CustomDialog(activity);
            dialog.message = context.getString(R.string.prompt);
            dialog.htmlMessage = message;
            String buttonText = context.getString(R.string.ok_button);
            // OK uses kind 1, which confirms, and Cancel uses kind 0, which cancels.
            JsResultClickListener listener = new JsResultClickListener(result, 1);
            dialog.positiveText = buttonText;
            dialog.positiveListener = listener;
            buttonText = context.getString(R.string.cancel);
            listener = new JsResultClickListener(result, 0);
            dialog.negativeText = buttonText;
            dialog.negativeListener = listener;
            dialog.show();
        } catch (Exception e) {
            // a failing dialog confirms the alert, so the page goes on
            result.confirm();
        }
        return true;
    }

    @Override
    public final boolean onShowFileChooser(WebView view, ValueCallback filePathCallback, FileChooserParams fileChooserParams) {
        // The callback is stored on the activity for its options menu to answer later. Returning
        // true tells WebView the chooser is handled here, so that callback must eventually be
        // invoked.
        WebBrowserActivity browser = (WebBrowserActivity) host.activity;
        browser.filePathCallbacks = filePathCallback;
        browser.showOptionsMenu();
        return true;
    }
}
