/*
 * Builds its whole screen in code: a toolbar, an address line, a shared progress bar and one web
 * view picked by Settings2.engine, which is the system WebView for 2 and the X5 view otherwise.
 * Both web views are always created and wired up, but loading, history and the nav buttons all
 * follow engine. onCreate ends by asking for permissions, loading homeUrl and starting the update
 * check on a background thread, and uiHandler turns any message into the activation notice. A
 * page's file input is answered through whichever of the two file-path callback fields is waiting,
 * from the results in onActivityResult.
 */
package app.startup;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.smtt.sdk.ValueCallback;

import app.R;
import app.activation.ActionClickListener;
import app.activation.AppUtils2;
import app.activation.ImageLongClickListener;
import app.activation.LinkLongClickListener;
import app.activation.UpdateChecker;
import app.browser.BrowserWebClient;
import app.browser.ButtonActionListener;
import app.browser.MediaPickerListener;
import app.compat.PermissionRequester;
import app.config.Settings2;
import app.startup.widget.BrowserWebView;
import app.startup.widget.TencentWebView;
import app.web2.DialogClickListener;
import app.web2.ProgressHolder;
import app.web2.WebViewController;
import lifecycle.ActivityPermissionCallback;

// The browser screen: a toolbar with back, forward, title and address, a progress bar and the web view.
public final class WebBrowserActivity extends Activity implements ActivityPermissionCallback {
    /**
     * Asked for together at startup; a refusal of any one of them brings up the dialog in
     * onRequestPermissionsResult.
     */
    public static final String[] hostKeys = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * The subset that requestStoragePermission checks and, when it is missing, asks for.
     */
    public static final String[] storageKeys = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * A fixed reference to this activity, for code where "this" would mean some other object.
     */
    public final WebBrowserActivity instance = this;
    public TencentWebView x5WebView;
    public BrowserWebView systemWebView;
    public ProgressHolder progressHolder;
    public WebViewController webViewController;
    /**
     * Both handlers run on the main looper, so a message sent from another thread is handled on
     * the UI thread.
     */
    public Handler mainHandler;
    /**
     * Its callback ignores the message's contents and shows the activation notice; returning true
     * marks the message handled.
     */
    public Handler uiHandler;
    public PopupWindow menuPopup;
    /**
     * The output URI of a camera capture, delivered as the chosen file when a result with request
     * code 11 comes back.
     */
    public Uri cameraUri;
    /**
     * Two callback styles for a page's file input: an array of URIs for the system WebView and a
     * single URI for X5; deliverFiles answers whichever is set and clears it.
     */
    public android.webkit.ValueCallback<Uri[]> filePathCallbacks;
    public ValueCallback<Uri> filePathCallback;
    public Button backButton;
    public Button forwardButton;
    public TextView titleView;
    public TextView addressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainHandler = new Handler(Looper.getMainLooper());
        // Every message, whatever its what value, ends in showActivationNotice.
        uiHandler = new Handler(Looper.getMainLooper(), message -> {
            showActivationNotice();
            return true;
        });

        LinearLayout toolbar = new LinearLayout(this);
        toolbar.setId(R.id.toolbar);
        backButton = new Button(this);
        backButton.setText(R.string.back);
        // Back passes true and forward passes false to goBack, which then refreshes both buttons.
        backButton.setOnClickListener(v -> goBack(true));
        forwardButton = new Button(this);
        forwardButton.setText(R.string.forward);
        forwardButton.setOnClickListener(v -> goBack(false));
        titleView = new TextView(this);
        toolbar.addView(backButton);
        toolbar.addView(forwardButton);
        toolbar.addView(titleView);
        addressView = new TextView(this);
        // One horizontal bar is shared by the X5 holder and the system-view controller.
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);

        x5WebView = new TencentWebView(this);
        // ProgressHolder installs its own JavaScript bridge, BrowserWebClient mode 1 and a chrome
        // client on the X5 view.
        progressHolder = new ProgressHolder(this, x5WebView, progressBar);
        // With engine 0 the last setWebViewClient call wins, so BrowserWebClient mode 0 replaces
        // the mode 1 client the holder just set; this must come after the holder is built.
        if (Settings2.engine == 0) {
            x5WebView.setWebViewClient(new BrowserWebClient(0, this));
        }
        x5WebView.setOnLongClickListener(new ImageLongClickListener(this, x5WebView));
        systemWebView = new BrowserWebView(this);
        // The controller works the system view in the same way, and is built even when that view
        // never goes on screen.
        webViewController = new WebViewController(this, systemWebView, progressBar, this);
        // Long presses differ by engine: the X5 view gets the image listener and the system view
        // the link listener.
        systemWebView.setOnLongClickListener(new LinkLongClickListener(this, systemWebView));

        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(toolbar);
        screen.addView(addressView);
        screen.addView(progressBar);
        // Only the selected view joins the layout; height 0 with weight 1 makes it fill the space
        // left below the toolbar, address and bar.
        screen.addView(Settings2.engine == 2 ? systemWebView : x5WebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(screen);

        TextView popupText = new TextView(this);
        popupText.setText(R.string.app_name);
        // The popup holds only the app name text.
        menuPopup = new PopupWindow(popupText, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // An empty statusBarColor leaves the bar alone; any other value must be a colour
        // Color.parseColor accepts, such as "#FF0000", or it throws and onCreate fails.
        if (!"".equals(Settings2.statusBarColor)) {
            AppUtils2.applyStatusBarColor(this, Color.parseColor(Settings2.statusBarColor));
        }
        // Runs before any page loads, while both histories are empty, so both buttons start
        // disabled.
        updateNavButtons();
        PermissionRequester.requestPermissions(this, hostKeys);
        loadUrl(Settings2.homeUrl);
        // Network work stays off the UI thread; UpdateChecker is given false, this activity and
        // updateUrl as they are.
        new Thread(new UpdateChecker(false, this, Settings2.updateUrl)).start();
    }

    // The licence check: until the page's getSource call has enabled the app, the activation notice stays.
    public void showActivationNotice() {
        // No notice once the page has enabled the app, and none for a screen that is closing.
        if (MainApplication.enabled || isFinishing()) {
            return;
        }
        // Not cancelable, so neither back nor a tap outside closes it; only the activate button
        // leads anywhere.
        AlertDialog notice = new AlertDialog.Builder(this)
                .setMessage(R.string.activation_notice)
                .setPositiveButton(R.string.activate, new ActionClickListener(this, getString(R.string.activation_notice), getPackageName()))
                .setCancelable(false)
                .create();
        notice.show();
    }

    // A refused permission offers the settings screen, asking again, or leaving the app.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        // One refusal is enough: the first result that isn't granted shows a single dialog and
        // returns, so several refusals never stack dialogs. An empty results array, as when the
        // request is interrupted, shows nothing.
        for (int result : results) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                // MediaPickerListener modes 0, 1 and 3 handle the settings, ask-again and exit
                // buttons.
                new AlertDialog.Builder(this)
                        .setMessage(R.string.permission_refused)
                        .setPositiveButton(R.string.permission_settings, new MediaPickerListener(this, 0))
                        .setNeutralButton(R.string.permission_ask_again, new MediaPickerListener(this, 1))
                        .setNegativeButton(R.string.permission_exit, new MediaPickerListener(this, 3))
                        .setCancelable(false)
                        .show();
                return;
            }
        }
    }

    /**
     * Reads engine at call time, so the buttons act on whichever view is on screen.
     */
    private void goBack(boolean back) {
        if (Settings2.engine == 2) {
            if (back) systemWebView.goBack(); else systemWebView.goForward();
        } else {
            if (back) x5WebView.goBack(); else x5WebView.goForward();
        }
        // The buttons are refreshed at once, and PageWebClient.onPageFinished refreshes them again
        // when the new page finishes.
        updateNavButtons();
    }

    /**
     * Each button follows the active view's history: on the first page both are off, and after one
     * step back forward turns on.
     */
    public void updateNavButtons() {
        boolean system = Settings2.engine == 2;
        backButton.setEnabled(system ? systemWebView.canGoBack() : x5WebView.canGoBack());
        forwardButton.setEnabled(system ? systemWebView.canGoForward() : x5WebView.canGoForward());
    }

    /**
     * Only sets the address line's text; no page is loaded here.
     */
    public void setAddressAndLoad(String address) {
        addressView.setText(address);
    }

    public void setPageTitle(String title) {
        titleView.setText(title);
        // Sets both the toolbar text and the activity's own title.
        setTitle(title);
    }

    /**
     * Adds or clears the window's fullscreen flag, which hides or restores the status bar.
     */
    public void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void loadUrl(String url) {
        // Same engine rule as the layout: engine 2 loads into the system view, while 0 and 1 load
        // into the X5 view.
        if (Settings2.engine == 2) {
            systemWebView.loadUrl(url);
        } else {
            x5WebView.loadUrl(url);
        }
    }

    // Opens the address in another app that can take it; false when none can.
    public boolean checkAndOpenUrl(Context context, String url) {
        try {
            // Any scheme is tried; an address no app can handle throws ActivityNotFoundException,
            // which becomes false.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    // True only when storage is granted; otherwise it is asked for.
    public boolean requestStoragePermission() {
        // AppUtils2.checkPermissions decides. On false the system prompt is shown, but false is
        // returned at once, before the user answers, so the caller has to try again later.
        if (AppUtils2.checkPermissions(this, storageKeys)) {
            return true;
        }
        PermissionRequester.requestPermissions(this, storageKeys);
        return false;
    }

    // The camera / gallery / file choice for a page's file input.
    public void showOptionsMenu() {
        // MediaPickerListener mode 2 handles whichever row of the file_sources array is tapped.
        AlertDialog menu = new AlertDialog.Builder(this)
                .setItems(R.array.file_sources, new MediaPickerListener(this, 2))
                .setOnCancelListener(dialog -> cancelFileChooser())
                .create();
        menu.show();
    }

    /**
     * A null result tells the page that no file was chosen.
     */
    public void cancelFileChooser() {
        deliverFiles(null);
    }

    /**
     * Answers whichever callback is waiting, wrapping the URI in an array for the system WebView.
     * A null URI reaches both as null, not as an empty array, and each field is cleared so a
     * second call does nothing.
     */
    private void deliverFiles(Uri uri) {
        if (filePathCallbacks != null) {
            filePathCallbacks.onReceiveValue(uri == null ? null : new Uri[]{uri});
            filePathCallbacks = null;
        }
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(uri);
            filePathCallback = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that isn't OK, such as a cancelled camera or picker, answers with no file
        // whatever the request code.
        if (resultCode != RESULT_OK) {
            cancelFileChooser();
        } else if (requestCode == 11) {
            deliverFiles(cameraUri);
        } else {
            // Any other request code is a picker whose chosen URI comes in data; a missing intent
            // gives null.
            deliverFiles(data == null ? null : data.getData());
        }
    }

    public static boolean isSchemeAllowed(WebBrowserActivity activity, String url) {
        for (String scheme : new String[]{"http:", "https:", "file:", "about:", "data:", "javascript:"}) {
            if (url.startsWith(scheme)) {
                return true;
            }
        }
        return false;
    }

    public static void openIntentUri(WebBrowserActivity activity, String url) {
        // The user is asked before anything leaves the app.
        launchMatchingApp(activity, url);
    }

    // Offers the address to another app.
    public static void launchMatchingApp(Context context, String url) {
        // The address is shown as the message; OK is handled by app.web2's DialogClickListener
        // with the context, the address and mode 2, and cancel by ButtonActionListener 0.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(url)
                .setPositiveButton(R.string.ok_button, new DialogClickListener(context, url, 2))
                .setNegativeButton(R.string.cancel, new ButtonActionListener(0))
                .create();
        dialog.show();
    }
}
