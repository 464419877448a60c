/*
 * Checks downloads, the saved-file dialog, the image long-press menu and file choosing in the
 * browser activity and in FileChooserActivity. Downloads are data: URLs handed to JsBridge or
 * JsBridge2 down(), and they are expected in the folder returned by downloads(). The image save
 * fetches from a local HttpServer. Chooser tests catch the intent started for a result and answer
 * it with receiveResult, then check the URIs the page callbacks receive.
 */
package app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.browser.FileChooserClient;
import app.startup.FileChooserActivity;
import app.startup.WebBrowserActivity;
import app.task.DispatchTask;
import app.web2.JsBridge;
import app.web2.JsBridge2;
import app.web2.WebChromeHandler2;

public class FilesTest extends TestSupport {

    /**
     * The app-specific external Downloads directory where saved files are expected to land.
     */
    private static File downloads(Activity activity) {
        return activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    @Test
    public void pageDownloadsAreSavedAndReported() throws Exception {
        WebBrowserActivity activity = start();
        grantStorage(activity);
        // Both bridges save once storage is granted; the text file is checked against "hello" and
        // the PNG by its length of 6.
        new JsBridge2(activity.progressHolder).down("data:text/plain;base64,aGVsbG8=", "a.txt");
        new JsBridge(activity.webViewController).down("data:image/png;base64,iVBORw0K", "dir/b.png");
        idle(0);
        assertEquals("hello", new String(Files.readAllBytes(new File(downloads(activity), "a.txt").toPath())));
        // The dir/ part of dir/b.png is dropped, so the file sits directly in the Downloads
        // folder.
        assertEquals(6, new File(downloads(activity), "b.png").length());
        AlertDialog saved = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(saved.isShowing());
        // A completed save shows a dialog titled file_saved_title.
        assertEquals(activity.getString(R.string.file_saved_title), shadowOf(saved).getTitle().toString());

        // A name without an extension is never written.
        new JsBridge2(activity.progressHolder).down("data:text/plain;base64,aGVsbG8=", "noext");
        idle(0);
        assertFalse(new File(downloads(activity), "noext").exists());
    }

    @Test
    public void downloadWaitsForStoragePermission() {
        WebBrowserActivity activity = start();
        // Without storage permission nothing is written and storageKeys are requested.
        new JsBridge2(activity.progressHolder).down("data:text/plain;base64,aGVsbG8=", "c.txt");
        idle(0);
        assertFalse(new File(downloads(activity), "c.txt").exists());
        assertArrayEquals(WebBrowserActivity.storageKeys, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // Granting only storageKeys[1] is not enough, and the file is still not written.
        shadowOf(activity.getApplication()).grantPermissions(WebBrowserActivity.storageKeys[1]);
        new JsBridge2(activity.progressHolder).down("data:text/plain;base64,aGVsbG8=", "c.txt");
        idle(0);
        assertFalse(new File(downloads(activity), "c.txt").exists());
    }

    @Test
    public void savedFileDialogOpensTheFileOrCloses() throws Exception {
        WebBrowserActivity activity = start();
        File file = new File(downloads(activity), "d.txt");
        Files.write(file.toPath(), new byte[]{1});
        // Kind 8 with a file shows a dialog whose message is file_saved_message formatted with the
        // file.
        new DispatchTask(file, 8, activity).run();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(String.format(activity.getString(R.string.file_saved_message), file), shadowOf(dialog).getMessage().toString());
        // Positive starts ACTION_VIEW on a content: URI and closes the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("content", open.getData().getScheme());
        assertFalse(dialog.isShowing());

        new DispatchTask(file, 8, activity).run();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // Negative only closes the dialog and starts nothing.
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(again.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void imageMenuSavesOrCancels() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/img.png", exchange -> {
            // A four-byte body; the saved file's length is later checked against these 4 bytes.
            byte[] body = {(byte) 0x89, 'P', 'N', 'G'};
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            WebBrowserActivity activity = start();
            grantStorage(activity);
            String url = "http://localhost:" + server.getAddress().getPort() + "/img.png";
            // An IMAGE_TYPE hit for the URL makes the long click consumed and shows the
            // image-actions menu; item 3 closes it.
            shadowOf(activity.systemWebView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url));
            View.OnLongClickListener longClick = shadowOf(activity.systemWebView).getOnLongClickListener();
            assertTrue(longClick.onLongClick(activity.systemWebView));
            AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(activity.getString(R.string.action_image_actions), shadowOf(menu).getTitle().toString());
            shadowOf(menu).clickOnItem(3);
            assertFalse(menu.isShowing());

            assertTrue(longClick.onLongClick(activity.systemWebView));
            // Item 2 saves the image in the background, so this polls up to 100 × 50 ms for all 4
            // bytes, then idles for the toast naming the saved file.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
            File saved = new File(downloads(activity), "img.png");
            for (int i = 0; i < 100 && saved.length() < 4; i++) {
                Thread.sleep(50);
            }
            Thread.sleep(100);
            idle(0);
            assertEquals(4, saved.length());
            assertEquals(String.format(activity.getString(R.string.file_saved_toast), saved), ShadowToast.getTextOfLatestToast());

            // A link hit is not consumed.
            shadowOf(activity.systemWebView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, url));
            assertFalse(longClick.onLongClick(activity.systemWebView));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void fileInputGetsThePickedOrCapturedFile() {
        WebBrowserActivity activity = start();
        List<Object> got = new ArrayList<>();
        WebChromeHandler2 chrome = new WebChromeHandler2(activity.progressHolder);
        // Item 2 of the chooser dialog starts a picker, and the URI it returns reaches the
        // callback as the first array element.
        chrome.onShowFileChooser(activity.x5WebView, value -> got.add(value[0]), null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        Uri picked = Uri.parse("content://files/1");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(List.of(picked), got);

        chrome.openFileChooser(value -> got.add(value), "image/*", "");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("content", activity.cameraUri.getScheme());
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(11, camera.requestCode);
        // An OK result without data still delivers cameraUri.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(List.of(picked, activity.cameraUri), got);

        List<Uri[]> cancelled = new ArrayList<>();
        // Cancelling the chooser dialog answers the callback once, with null.
        chrome.onShowFileChooser(activity.x5WebView, cancelled::add, null);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle(0);
        assertEquals(1, cancelled.size());
        assertNull(cancelled.get(0));
    }

    @Test
    public void fileChooserScreenHandsBackThePick() {
        // Here no choice dialog appears: the picker starts straight away and its pick comes back
        // as a one-element array.
        FileChooserActivity activity = Robolectric.setupActivity(FileChooserActivity.class);
        List<Uri[]> got = new ArrayList<>();
        new FileChooserClient(activity).onShowFileChooser(activity.webView, got::add, null);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        Uri picked = Uri.parse("content://files/2");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, got.get(0));

        List<Uri> older = new ArrayList<>();
        // Through the older API, the same pick arrives as a single Uri.
        new FileChooserClient(activity).openFileChooser(older::add, "image/*", "");
        picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(List.of(picked), older);
    }
}
