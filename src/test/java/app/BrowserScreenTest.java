/*
 * Exercises the browser activity in Robolectric across its two page stacks: the x5WebView driven
 * by progressHolder and the systemWebView driven by webViewController. Each test takes an activity
 * from start(), then calls the chrome and web clients directly instead of loading real pages. It
 * checks the resulting views, dialogs and started intents. Settings2 statics and stored
 * preferences are set before start() wherever they change startup. idle(ms) is called whenever an
 * animator, delayed dialog or click handler has to finish before an assertion.
 */
package app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.activation.AppUtils2;
import app.browser.BrowserWebClient;
import app.browser.CustomDialog;
import app.browser.PageWebClient;
import app.config.Settings2;
import app.startup.WebBrowserActivity;
import app.web2.WebChromeHandler;
import app.web2.WebChromeHandler2;

public class BrowserScreenTest extends TestSupport {

    @Test
    public void startShowsTheScreenAndLoadsTheHomePage() {
        // With no engine chosen, the X5 view is the one that shows and loads Settings2.homeUrl.
        WebBrowserActivity activity = start();
        assertNotNull(activity.findViewById(R.id.toolbar));
        assertEquals(Settings2.homeUrl, activity.x5WebView.getUrl());
        assertEquals(View.VISIBLE, activity.x5WebView.getVisibility());
    }

    @Test
    public void systemEngineLoadsTheHomePageInTheSystemWebView() {
        // Engine 2 moves the home page to the system WebView, which also becomes the controller's
        // webView.
        Settings2.engine = 2;
        WebBrowserActivity activity = start();
        assertEquals(Settings2.homeUrl, shadowOf(activity.systemWebView).getLastLoadedUrl());
        assertSame(activity.systemWebView, activity.webViewController.webView);
    }

    @Test
    public void progressFollowsTheAnimatorOnBothStacks() {
        WebBrowserActivity activity = start();
        // Animating from 0 to 95 over 400 ms and then idling 500 ms lets the animator finish, so
        // the stored progress and the bar both end at 95.
        activity.progressHolder.animateProgress(0, 95, 400);
        idle(500);
        assertEquals(95, activity.progressHolder.progress);
        assertEquals(95, activity.progressHolder.progressBar.getProgress());
        // The system stack's controller keeps its own progress and bar; here they reach 80 in the
        // same way.
        activity.webViewController.animateProgress(0, 80, 400);
        idle(500);
        assertEquals(80, activity.webViewController.progress);
        assertEquals(80, activity.webViewController.progressBar.getProgress());

        // A new chrome handler bound to the same progressHolder, so its calls change the
        // activity's X5 views.
        WebChromeHandler2 x5Chrome = new WebChromeHandler2(activity.progressHolder);
        activity.progressHolder.progressBar.setVisibility(View.VISIBLE);
        activity.x5WebView.setVisibility(View.GONE);
        // At 40 the bar, made visible just before, is hidden, and the page stays gone.
        x5Chrome.onProgressChanged(activity.x5WebView, 40);
        assertEquals(View.GONE, activity.progressHolder.progressBar.getVisibility());
        assertEquals(View.GONE, activity.x5WebView.getVisibility());
        // At 60 the page is shown, and within the next 200 ms the holder's progress runs on to
        // 100.
        x5Chrome.onProgressChanged(activity.x5WebView, 60);
        assertEquals(View.VISIBLE, activity.x5WebView.getVisibility());
        idle(200);
        assertEquals(100, activity.progressHolder.progress);

        // The system handler also reveals its hidden page once progress reaches 60.
        WebChromeHandler chrome = new WebChromeHandler(activity.webViewController);
        activity.systemWebView.setVisibility(View.GONE);
        chrome.onProgressChanged(activity.systemWebView, 60);
        assertEquals(View.VISIBLE, activity.systemWebView.getVisibility());
    }

    @Test
    public void pageEventsShowAddressTitleAndTheActivationNotice() {
        WebBrowserActivity activity = start();
        // Both clients write the started URL into the same addressView, so the second call
        // replaces the first.
        new BrowserWebClient(1, activity.progressHolder).onPageStarted(activity.x5WebView, "http://localhost/a", null);
        assertEquals("http://localhost/a", activity.addressView.getText().toString());
        new PageWebClient(1, activity.webViewController).onPageStarted(activity.systemWebView, "http://localhost/b", null);
        assertEquals("http://localhost/b", activity.addressView.getText().toString());

        // The X5 title lands in titleView, while the system title becomes the activity's own
        // title.
        new WebChromeHandler2(activity.progressHolder).onReceivedTitle(activity.x5WebView, "Page one");
        assertEquals("Page one", activity.titleView.getText().toString());
        new WebChromeHandler(activity.webViewController).onReceivedTitle(activity.systemWebView, "Page two");
        assertEquals("Page two", activity.getTitle().toString());

        // A kind-0 client bound to the activity itself; finishing a page leads to the activation
        // notice, which is only showing after idling 5100 ms.
        new BrowserWebClient(0, activity).onPageFinished(activity.x5WebView, "http://localhost/a");
        idle(5100);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        assertEquals(activity.getString(R.string.activation_notice), shadowOf(notice).getMessage().toString());
    }

    @Test
    public void statusBarIconsFollowTheColourLightness() {
        // White is a light colour, so the window gets the light-status-bar flag, which asks for
        // dark icons.
        Settings2.statusBarColor = "#FFFFFF";
        WebBrowserActivity activity = start();
        assertEquals(Color.WHITE, activity.getWindow().getStatusBarColor());
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, activity.getWindow().getDecorView().getSystemUiVisibility());
        // rgb(20, 20, 90) is dark, so the flags drop back to 0.
        AppUtils2.applyStatusBarColor(activity, Color.rgb(20, 20, 90));
        assertEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility());
    }

    @Test
    public void linkRoutingKeepsAllowedUrlsAndOffersOthersToApps() {
        WebBrowserActivity activity = start();
        BrowserWebClient client = new BrowserWebClient(0, activity);
        // false leaves loading to the web view, so a localhost page stays inside the browser.
        assertFalse(client.shouldOverrideUrlLoading(activity.x5WebView, "http://localhost/page"));

        // A tel: link is taken over and offered in a dialog; Positive starts an activity whose
        // data is the same URI and closes the dialog.
        assertTrue(client.shouldOverrideUrlLoading(activity.x5WebView, "tel:123"));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("tel:123"), started.getData());
        assertFalse(offer.isShowing());

        // The keyword list is comma-separated and matched without regard to case: EXAMPLE.org
        // stays in the page, while other.org is taken over and its URL becomes the dialog message.
        Settings2.inAppUrlKeywords = "localhost,example";
        assertFalse(client.shouldOverrideUrlLoading(activity.x5WebView, "http://EXAMPLE.org/x"));
        assertTrue(client.shouldOverrideUrlLoading(activity.x5WebView, "http://other.org/x"));
        assertEquals("http://other.org/x", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // A kind-1 client on progressHolder keeps this ftp URL in the page and makes the hidden
        // progress bar visible again.
        BrowserWebClient x5Client = new BrowserWebClient(1, activity.progressHolder);
        activity.progressHolder.progressBar.setVisibility(View.GONE);
        assertFalse(x5Client.shouldOverrideUrlLoading(activity.x5WebView, "ftp://localhost/f"));
        assertEquals(View.VISIBLE, activity.progressHolder.progressBar.getVisibility());
    }

    @Test
    public void checkAndOpenUrlReportsWhetherAnAppTookIt() {
        WebBrowserActivity activity = start();
        // With checkActivities on, starting an intent that no registered activity handles fails,
        // so false means no app took the URL. With it off, the start succeeds, true is returned
        // and the started intent carries the URL.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertFalse(activity.checkAndOpenUrl(activity, "http://localhost/none"));
        shadowOf(activity.getApplication()).checkActivities(false);
        assertTrue(activity.checkAndOpenUrl(activity, "http://localhost/some"));
        assertEquals(Uri.parse("http://localhost/some"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void jsAlertAndConfirmAnswerTheirResult() {
        WebBrowserActivity activity = start();
        List<String> answers = new ArrayList<>();
        // Records which answer the dialog gives, so that confirm and cancel can be told apart by
        // order.
        com.tencent.smtt.export.external.interfaces.JsResult result = new com.tencent.smtt.export.external.interfaces.JsResult() {
            public void cancel() { answers.add("cancel"); }
            public void confirm() { answers.add("confirm"); }
        };
        WebChromeHandler2 chrome = new WebChromeHandler2(activity.progressHolder);
        // true means the handler shows its own dialog: the page message goes into dialoghtml and
        // the info string into dialogtext.
        assertTrue(chrome.onJsConfirm(activity.x5WebView, "http://localhost/", "Sure?", result));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Sure?", ((TextView) dialog.findViewById(R.id.dialoghtml)).getText().toString());
        assertEquals(activity.getString(R.string.info), ((TextView) dialog.findViewById(R.id.dialogtext)).getText().toString());
        // Confirm on the confirm dialog, then Decline on the alert dialog, gives confirm followed
        // by cancel.
        dialog.findViewById(R.id.confirm).performClick();
        chrome.onJsAlert(activity.x5WebView, "http://localhost/", "Hi", result);
        ShadowDialog.getLatestDialog().findViewById(R.id.decline).performClick();
        assertEquals(List.of("confirm", "cancel"), answers);

        List<String> systemAnswers = new ArrayList<>();
        // The system JsResult reports through its receiver, where getResult is true only after
        // confirm.
        android.webkit.JsResult systemResult = new android.webkit.JsResult(new android.webkit.JsResult.ResultReceiver() {
            public void onJsResultComplete(android.webkit.JsResult r) { systemAnswers.add(r.getResult() ? "confirm" : "cancel"); }
        });
        new WebChromeHandler(activity.webViewController).onJsAlert(activity.systemWebView, "http://localhost/", "Hey", systemResult);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Hey", ((TextView) alert.findViewById(R.id.dialoghtml)).getText().toString());
        alert.findViewById(R.id.confirm).performClick();
        assertEquals(List.of("confirm"), systemAnswers);
        assertFalse(alert.isShowing());
    }

    @Test
    public void geolocationPromptAllowsTheOriginOrCloses() {
        WebBrowserActivity activity = start();
        List<String> allowed = new ArrayList<>();
        WebChromeHandler2 chrome = new WebChromeHandler2(activity.progressHolder);
        // The callback appends origin and allow as one string.
        chrome.onGeolocationPermissionsShowPrompt("http://localhost", (origin, allow, retain) -> allowed.add(origin + allow));
        // the X5 base client answers the prompt too; Allow answers it once more
        int before = allowed.size();
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.confirm).performClick();
        assertEquals(before + 1, allowed.size());
        assertEquals("http://localhosttrue", allowed.get(before));
        assertFalse(prompt.isShowing());
    }

    @Test
    public void pageCameraRequestsWaitForTheUser() {
        WebBrowserActivity activity = start();
        // Only video capture is asked for; after idling, no grant or deny has happened, so the
        // request waits on the dialog.
        String[] asked = {android.webkit.PermissionRequest.RESOURCE_VIDEO_CAPTURE};
        List<String> answers = new ArrayList<>();
        new WebChromeHandler(activity.webViewController).onPermissionRequest(new android.webkit.PermissionRequest() {
            public Uri getOrigin() { return Uri.parse("http://localhost"); }
            public String[] getResources() { return asked; }
            public void grant(String[] resources) { answers.add("granted " + resources[0]); }
            public void deny() { answers.add("denied"); }
        });
        idle(10);
        assertEquals(List.of(), answers);
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The prompt text starts with the requesting origin.
        assertTrue(((TextView) prompt.findViewById(R.id.dialoghtml)).getText().toString().startsWith("http://localhost"));
        // Confirm grants exactly the resources that were asked for.
        prompt.findViewById(R.id.confirm).performClick();
        assertEquals(List.of("granted " + asked[0]), answers);

        // The X5 request waits in the same way, leaving one answer in the list; Decline denies it
        // after the earlier grant.
        new WebChromeHandler2(activity.progressHolder).onPermissionRequest(new com.tencent.smtt.export.external.interfaces.PermissionRequest() {
            public Uri getOrigin() { return Uri.parse("http://localhost"); }
            public String[] getResources() { return asked; }
            public void grant(String[] resources) { answers.add("granted " + resources[0]); }
            public void deny() { answers.add("denied"); }
        });
        idle(10);
        assertEquals(1, answers.size());
        ShadowDialog.getLatestDialog().findViewById(R.id.decline).performClick();
        assertEquals(List.of("granted " + asked[0], "denied"), answers);
    }

    @Test
    public void customDialogFromAContextShowsItsPlainMessage() {
        WebBrowserActivity activity = start();
        // A CustomDialog built from an activity with the CustomDialog style shows a message set
        // before show() in dialogtext.
        CustomDialog dialog = new CustomDialog(activity, R.style.CustomDialog);
        dialog.message = "plain";
        dialog.show();
        TextView text = dialog.findViewById(R.id.dialogtext);
        assertEquals("plain", text.getText().toString());
        // The text's parent must end up with a nonzero layout width.
        assertNotEquals(0, ((View) text.getParent()).getLayoutParams().width);
    }

    @Test
    public void fullscreenVideoShowsAndRestores() {
        // showMenuPopup makes entering fullscreen show the menu popup, which is hidden again after
        // idling 3100 ms.
        Settings2.showMenuPopup = true;
        WebBrowserActivity activity = start();
        WebChromeHandler2 chrome = new WebChromeHandler2(activity.progressHolder);
        View video = new FrameLayout(activity);
        List<String> hidden = new ArrayList<>();
        // The video view is attached to the window's decor view, the X5 page is hidden and
        // FLAG_FULLSCREEN is set.
        chrome.onShowCustomView(video, () -> hidden.add("hidden"));
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        assertSame(decor, video.getParent());
        assertEquals(View.GONE, activity.x5WebView.getVisibility());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(activity.menuPopup.isShowing());
        idle(3100);
        assertFalse(activity.menuPopup.isShowing());

        // Hiding detaches the video, runs its callback exactly once, shows the page again and
        // clears the fullscreen flag.
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertEquals(List.of("hidden"), hidden);
        assertEquals(View.VISIBLE, activity.x5WebView.getVisibility());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Both chrome handlers supply a non-null loading view for video.
        assertNotNull(chrome.getVideoLoadingProgressView());
        assertNotNull(new WebChromeHandler(activity.webViewController).getVideoLoadingProgressView());
    }

    @Test
    public void textZoomBelowFiftyIsResetToOneHundred() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // A stored ts of 30 is replaced by 100, both in the WebView's text zoom and in the spn
        // preferences.
        app.getSharedPreferences("spn", Context.MODE_PRIVATE).edit().putInt("ts", 30).commit();
        WebBrowserActivity activity = start();
        assertEquals(100, activity.systemWebView.getSettings().getTextZoom());
        assertEquals(100, app.getSharedPreferences("spn", Context.MODE_PRIVATE).getInt("ts", 0));

        // A stored 120 is applied unchanged at the next start.
        app.getSharedPreferences("spn", Context.MODE_PRIVATE).edit().putInt("ts", 120).commit();
        assertEquals(120, start().systemWebView.getSettings().getTextZoom());
    }
}
