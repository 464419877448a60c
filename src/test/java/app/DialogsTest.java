/*
 * Drives the update check, activation dialogs, permission prompts and message helpers against a
 * started browser activity. Update checks go to a local HttpServer on a free port that counts its
 * requests. Dialogs are found through ShadowAlertDialog and their buttons are clicked, and idle(0)
 * lets click handlers and posted work finish. Static state such as Settings2.updateUrl,
 * MainApplication.enabled and AppUtils2.toast is set or read directly.
 */
package app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import app.activation.ActivationDialogHandler;
import app.activation.AppUtils;
import app.activation.AppUtils2;
import app.activation.SearchKeyBlocker;
import app.activation.UpdateChecker;
import app.browser.ButtonActionListener;
import app.browser.CustomDialog;
import app.callback.ActionListener;
import app.config.Settings2;
import app.dialog.ModeClickListener;
import app.startup.MainApplication;
import app.startup.WebBrowserActivity;
import app.task.DispatchTask;
import app.web2.JsBridge2;

public class DialogsTest extends TestSupport {

    @Test
    public void updateCheckRunsOnceADay() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // Port 0 picks a free port; each hit on /update.xml increments requests and returns a
        // small XML body with version 2.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/update.xml", exchange -> {
            requests.incrementAndGet();
            byte[] body = "<update><version>2</version></update>".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // Set before start() so that the check made at startup reaches this server.
            Settings2.updateUrl = "http://localhost:" + server.getAddress().getPort() + "/update.xml";
            WebBrowserActivity activity = start();
            // The startup request arrives asynchronously, so this polls up to 100 × 50 ms = 5 s
            // for the first hit.
            for (int i = 0; i < 100 && requests.get() == 0; i++) {
                Thread.sleep(50);
            }
            assertEquals(1, requests.get());
            // With false, no further request is sent after the startup one; with true, a second
            // request goes out, making the count 2.
            new UpdateChecker(false, activity, Settings2.updateUrl).run();
            assertEquals(1, requests.get());
            new UpdateChecker(true, activity, Settings2.updateUrl).run();
            assertEquals(2, requests.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void updateDialogSecondButtonCloses() {
        WebBrowserActivity activity = start();
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("update").create();
        dialog.show();
        // Mode 2 with "false" and the negative button dismisses the dialog.
        new ModeClickListener(2, "false").onClick(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void activationRefusesAWrongCode() {
        WebBrowserActivity activity = start();
        // A wrong source string leaves MainApplication.enabled false; message 0 on uiHandler then
        // brings up the activation notice.
        new JsBridge2(activity.progressHolder).getSource("not the token");
        assertFalse(MainApplication.enabled);
        activity.uiHandler.sendEmptyMessage(0);
        idle(0);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        // Positive on the notice opens a second dialog for entering a code.
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);

        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(notice, edit);
        LinearLayout layout = (LinearLayout) shadowOf(edit).getView();
        // Child 2 of the layout shows the device hash, and clicking it copies that text to the
        // clipboard.
        EditText deviceCode = (EditText) layout.getChildAt(2);
        assertEquals(AppUtils2.getDeviceHash(activity), deviceCode.getText().toString());
        deviceCode.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(deviceCode.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // SearchKeyBlocker consumes the search key and lets other keys such as A through.
        assertTrue(new SearchKeyBlocker(1).onKey(edit, KeyEvent.KEYCODE_SEARCH, null));
        assertFalse(new SearchKeyBlocker(1).onKey(edit, KeyEvent.KEYCODE_A, null));

        ((EditText) layout.getChildAt(4)).setText("123456");
        // Code 123456 from child 4 is refused: the app stays disabled, a refusal toast appears and
        // the activation notice shows again.
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(MainApplication.enabled);
        assertEquals(activity.getString(R.string.activation_refused), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.activation_notice),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Negative leads to a notice that stays showing and cannot be cancelled.
        edit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        AlertDialog exitNotice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exitNotice.isShowing());
        assertFalse(shadowOf(exitNotice).isCancelable());
    }

    @Test
    public void permissionPromptsOpenSettingsAskOrFinish() {
        WebBrowserActivity activity = start();
        // hostKeys are the permissions requested at startup.
        String[] keys = WebBrowserActivity.hostKeys;
        assertArrayEquals(keys, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // Storage returns false and requests storageKeys until grantStorage, after which it
        // returns true.
        assertFalse(activity.requestStoragePermission());
        assertArrayEquals(WebBrowserActivity.storageKeys, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        grantStorage(activity);
        assertTrue(activity.requestStoragePermission());

        // answer.value follows whether the camera permission is held when requestPermissions runs:
        // false before the grant, true after it.
        ActionListener answer = new ActionListener(1, true);
        AppUtils2.requestPermissions(activity, answer, Manifest.permission.CAMERA);
        assertFalse(answer.value);
        assertFalse(AppUtils2.checkPermissions(activity, new String[]{Manifest.permission.CAMERA}));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppUtils2.requestPermissions(activity, answer, Manifest.permission.CAMERA);
        assertTrue(answer.value);
        assertTrue(AppUtils2.checkPermissions(activity, new String[]{Manifest.permission.CAMERA}));

        new DispatchTask(activity, 12, keys).run(); // Robolectric's package manager grants what the manifest asks for
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Five results with the second one -1 (PERMISSION_DENIED) lead to a refusal dialog that
        // cannot be cancelled.
        int[] refused = {0, -1, 0, 0, 0};
        activity.onRequestPermissionsResult(1, keys, refused);
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(refusal).isCancelable());
        shadowOf(activity).clearNextStartedActivities();
        // Positive closes the dialog and starts an activity; the earlier started activities are
        // cleared first, so only this start is seen.
        refusal.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(refusal.isShowing());
        assertNotNull(shadowOf(activity).getNextStartedActivity());

        activity.onRequestPermissionsResult(1, keys, refused);
        // Neutral requests hostKeys again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle(0);
        assertArrayEquals(keys, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        activity.onRequestPermissionsResult(1, keys, refused);
        // Negative finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void messagesShowAsToastsAndDialogs() throws Exception {
        WebBrowserActivity activity = start();
        // The activity message shows after idling, while the application message is already the
        // latest toast without idling.
        AppUtils.showMessage(activity, "on the screen");
        idle(0);
        assertEquals("on the screen", ShadowToast.getTextOfLatestToast());
        AppUtils.showMessage(RuntimeEnvironment.getApplication(), "from the app");
        assertEquals("from the app", ShadowToast.getTextOfLatestToast());
        AppUtils2.showToastOnUi(activity, "from a thread");
        idle(0);
        assertEquals("from a thread", ShadowToast.getTextOfLatestToast());
        AppUtils2.showToast(activity, "again");
        assertEquals("again", ShadowToast.getTextOfLatestToast());
        // With the cached toast cleared, a worker-thread call must return within 2 s, and its
        // toast appears after idling.
        AppUtils2.toast = null;
        Thread worker = new Thread(() -> AppUtils2.showToast(activity, "from a worker"));
        worker.start();
        worker.join(2000);
        assertFalse(worker.isAlive());
        idle(0);
        assertEquals("from a worker", ShadowToast.getTextOfLatestToast());

        // The error dialog shows the given text, uses window type TYPE_APPLICATION and closes on
        // Positive.
        CustomDialog.showErrorDialog(activity, "it failed");
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("it failed", shadowOf(error).getMessage().toString());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION, error.getWindow().getAttributes().type);
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(error.isShowing());

        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.show();
        // Kind 4 leaves the dialog showing, while kind 5 dismisses it.
        new ButtonActionListener(4).onClick(dialog, 0);
        assertTrue(dialog.isShowing());
        new ButtonActionListener(5).onClick(dialog, 0);
        assertFalse(dialog.isShowing());
    }
}
