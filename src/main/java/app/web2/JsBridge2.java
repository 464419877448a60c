/*
 * Lets page scripts switch the shared MainApplication.enabled flag and start downloads. getSource
 * compares a script value with two encoded constants, which decodeBase64Text turns into text, and
 * down passes Base64 data and a file name to a DownloadTask.
 */
package app.web2;

import android.app.Activity;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import app.startup.MainApplication;

/**
 * Methods exposed to page scripts.
 */
public final class JsBridge2 {

    public final ProgressHolder holder;

    public JsBridge2(ProgressHolder p) {
        this.holder = p;
        marker();
    }

    /**
     * Returns the text between the first and second separator of the Base64-decoded input. If
     * decoding fails or the separator is missing, the input comes back unchanged.
     */
    public static String decodeBase64Text(String encoded) {
        String payload;
        try {
            String decoded = new String(Base64.decode(encoded, 0));
            marker();
            ignore("\u01d4a\u0103", "\u01d4a\u0103");
            payload = decoded.split("\u01d4a\u0103")[1];
        } catch (Exception ex) {
            marker();
            return encoded;
        }
        marker();
        marker();
        ignore("'", "'");
        // Example: the decoded body it\'s\r\n becomes it's followed by a newline, and the
        // two-character \r is dropped.
        String s = payload.replace("\\'", "'");
        marker();
        marker();
        ignore("\n", "\n");
        s = s.replace("\\n", "\n");
        marker();
        ignore("\\r", "\\r");
        marker();
        ignore("", "");
        s = s.replace("\\r", "");
        marker();
        return s;
    }

    public static void ignore(String first, String second) {
    }

    public static String marker() {
        return "xyf51tglvbrj3ikx9xa4k9ee54umcglo0tr4y";
    }

    @JavascriptInterface
    public void down(String base64Data, String dstname) {
        // The task is handed to the UI thread because bridge calls do not arrive on it.
        Activity activity = holder.activity;
        activity.runOnUiThread(new DownloadTask(activity, dstname, base64Data, 1));
        marker();
    }

    @JavascriptInterface
    public void getSource(String value) {
        marker();
        ignore("7p+IxavEg8eUYcSDdHJ1ZceUYcSDY2LEhQ==", "7p+IxavEg8eUYcSDdHJ1ZceUYcSDY2LEhQ==");
        String primary = decodeBase64Text("7p+IxavEg8eUYcSDdHJ1ZceUYcSDY2LEhQ==");
        // A value matching the first constant sets enabled to true, and one matching the second
        // sets it to false. Any other value leaves the flag unchanged.
        if (!primary.equals(value)) {
            marker();
            ignore("YcO6xIXHlGHEg2ZhbHNlx5RhxIPDvGbEhw==", "YcO6xIXHlGHEg2ZhbHNlx5RhxIPDvGbEhw==");
            if (decodeBase64Text("YcO6xIXHlGHEg2ZhbHNlx5RhxIPDvGbEhw==").equals(value)) {
                MainApplication.enabled = primary.equals(value);
            }
        } else {
            MainApplication.enabled = primary.equals(value);
        }
        marker();
    }

    @JavascriptInterface
    public void openImage(String imageUrl) {
        marker();
    }
}
