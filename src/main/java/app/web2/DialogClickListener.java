/*
 * Handles a dialog button or item click, with kind selecting one of four actions and extra and
 * target carrying the objects each action needs. Kind 0 grants a geolocation request, 1 hands a
 * URL to an UpdateChecker's host, 2 opens a URL through an Intent, and any other kind downloads a
 * long-pressed link. The static decodeText turns a Base64 payload into text and supplies that
 * Intent's action.
 */
package app.web2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

import app.activation.DownloadTask;
import app.activation.LinkLongClickListener;
import app.activation.UpdateChecker;
import app.startup.StringDecoder;
import app.startup.WebBrowserActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final Object extra;
    public final Object target;
    public final int kind;

    /**
     * Used where target is a String; it is kept in the Object field and cast back to String in
     * onClick.
     */
    public DialogClickListener(Object extra, String target, int kind) {
        this.kind = kind;
        this.extra = extra;
        this.target = target;
        getVersionTag();
    }

    public DialogClickListener(Object target, int kind, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
        getVersionTag();
    }

    public static void logPair(String first, String last) {
    }

    /**
     * Decodes with default Base64 flags and keeps the piece after the first separator. It turns
     * escaped quotes and newlines into real ones and drops literal backslash-r sequences. Any
     * failure returns the input unchanged; for example, text without the separator splits into one
     * element, so index 1 throws.
     */
    public static String decodeText(String input) {
        String raw;
        try {
            String decoded = new String(Base64.decode(input, 0));
            getVersionTag();
            raw = decoded.split("e\u01d6\u0113")[1];
        } catch (Exception e) {
            getVersionTag();
            return input;
        }
        getVersionTag();
        logPair("\\'", "\\'");
        getVersionTag();
        raw = raw.replace("\\'", "'");
        getVersionTag();
        getVersionTag();
        raw = raw.replace("\\n", "\n");
        getVersionTag();
        getVersionTag();
        logPair("", "");
        raw = raw.replace("\\r", "");
        getVersionTag();
        return raw;
    }

    public static String getVersionTag() {
        return "q1843n6fir3sh6l5nrndlt6ybdudaof8qefd59ora";
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                ((GeolocationPermissionsCallback) extra).invoke((String) target, true, true);
                getVersionTag();
                return;
            case 1:
                UpdateChecker updateChecker = (UpdateChecker) extra;
                updateChecker.host.checkAndOpenUrl(updateChecker.host, (String) target);
                getVersionTag();
                return;
            case 2:
                Uri uri = Uri.parse((String) target);
                getVersionTag();
                WebBrowserActivity webBrowserActivity = (WebBrowserActivity) extra;
                // The Uri parsed from target is sent with an Intent whose action comes from
                // decodeText, and the dialog is then dismissed.
                webBrowserActivity.startActivity(new Intent(StringDecoder.decodeBare(decodeText("x5bHnMSTZceWxJN4NXBpeEpGaVpNU0RZVzVrY205cFpDNXBiblJsYm5RdVlXTjBhVzl1TGxaSlJWZGlaTVNEeDVwbXhKRT1lx5bEk8eYZcSV")), uri));
                dialogInterface.dismiss();
                getVersionTag();
                return;
            default:
                String imageUrl = ((WebView.HitTestResult) extra).getExtra();
                // The clicked index i is passed to DownloadTask, which runs on its own thread
                // rather than the UI thread. The dialog is cancelled in every case.
                if (i < 3) {
                    DownloadTask downloadTask = new DownloadTask(imageUrl, ((LinkLongClickListener) target).activity, i, 0);
                    new Thread(downloadTask).start();
                }
                dialogInterface.cancel();
                getVersionTag();
                return;
        }
    }
}
