package app.browser;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import androidx.core.content.FileProvider;

import app.startup.StringDecoder;
import app.startup.WebBrowserActivity;
import app.compat.PermissionRequester;
import app.activation.AppUtils2;

import java.io.File;

public final class MediaPickerListener implements DialogInterface.OnClickListener {
    public final int actionId;
    public final WebBrowserActivity host;

    public MediaPickerListener(WebBrowserActivity host, int actionId) {
        this.actionId = actionId;
        this.host = host;
        emptyString();
    }
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int i) {
        WebBrowserActivity webBrowserActivity = this.host;
        switch (actionId) {
            case 0:
                dialog.dismiss();
                emptyString();
                noop("", "");
                String action = StringDecoder.decodeBare(decodeText(""));
                webBrowserActivity.startActivity(new Intent(action));
                emptyString();
                return;
            case 1:
                dialog.dismiss();
                PermissionRequester.requestPermissions(webBrowserActivity, WebBrowserActivity.hostKeys);
                emptyString();
                return;
            case 2:
                if (i != 0) {
                    emptyString();
                    noop("", "");
                    String chooserTitle = StringDecoder.decodeBare(decodeText(""));
                    if (i == 1) {
                        emptyString();
                        noop("", "");
                        Intent intent = new Intent(StringDecoder.decodeBare(decodeText("")));
                        emptyString();
                        noop("", "");
                        intent.addCategory(StringDecoder.decodeBare(decodeText("")));
                        emptyString();
                        intent.setType(StringDecoder.decodeBare(decodeText("")));
                        webBrowserActivity.startActivityForResult(Intent.createChooser(intent, chooserTitle), 10000);
                    } else if (i == 2) {
                        emptyString();
                        String pickAction = StringDecoder.decodeBare(decodeText(""));
                        Intent intent = new Intent(pickAction);
                        emptyString();
                        intent.setType("*/*");
                        webBrowserActivity.startActivityForResult(Intent.createChooser(intent, chooserTitle), 10000);
                    }
                } else {
                    emptyString();
                    String captureAction = StringDecoder.decodeBare(decodeText(""));
                    File filesDir = webBrowserActivity.getFilesDir();
                    long currentTimeMillis = System.currentTimeMillis();
                    emptyString();
                    File file = new File(filesDir, currentTimeMillis + StringDecoder.decodeBare(decodeText("")));
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                    } else {
                        file.delete();
                    }
                    try {
                        Intent intent = new Intent(captureAction);
                        String packageName = webBrowserActivity.getPackageName();
                        emptyString();
                        Uri uriForFile = FileProvider.getUriForFile(webBrowserActivity, packageName + StringDecoder.decodeBare(decodeText("")), file);
                        webBrowserActivity.cameraUri = uriForFile;
                        emptyString();
                        noop("", "");
                        intent.putExtra(StringDecoder.decodeBare(decodeText("")), uriForFile);
                        webBrowserActivity.startActivityForResult(intent, 11);
                    } catch (Exception e) {
                        AppUtils2.showToast(webBrowserActivity, e.getMessage());
                        webBrowserActivity.cancelFileChooser();
                    }
                }
                emptyString();
                return;
            case 3:
                webBrowserActivity.finish();
                emptyString();
                return;
            default:
                AlertDialog createDialog = new AlertDialog.Builder(webBrowserActivity).create();
                emptyString();
                noop("", "");
                createDialog.setMessage(StringDecoder.decodeBare(decodeText("")));
                emptyString();
                noop("", "");
                createDialog.setTitle(StringDecoder.decodeBare(decodeText("")));
                createDialog.setCancelable(false);
                ButtonActionListener buttonActionListener = new ButtonActionListener(9);
                emptyString();
                createDialog.setButton(DialogInterface.BUTTON_NEGATIVE, StringDecoder.decodeBare(decodeText("")), buttonActionListener);
                createDialog.show();
                emptyString();
                return;
        }
    }

    public static void noop(String encoded, String encoded2) {

    }

    // Decodes Base64 text; returns the input unchanged if it cannot be decoded.
    public static String decodeText(String fallback) {
        String part;
        try {
            String decodedText = new String(Base64.decode(fallback, 0));
            emptyString();
            noop("", "");
            part = decodedText.split("")[1];
        } catch (Exception unused) {
            emptyString();
            return fallback;
        }
        emptyString();
        noop("\\'", "\\'");
        emptyString();
        String replace = part.replace("\\'", "'");
        emptyString();
        emptyString();
        noop("\n", "\n");
        String replace2 = replace.replace("", "\n");
        emptyString();
        noop("", "");
        emptyString();
        noop("", "");
        String replace3 = replace2.replace("", "");
        emptyString();
        return replace3;
    }

    public static String emptyString() {
        return "";
    }
}
