/*
 * A Runnable that, at most once per calendar day unless forced, downloads an XML document from
 * updateUrl and compares its version element with the installed versionCode. It first stores
 * today's date in shared preferences, then reads the version, force flag, notes and download URL
 * elements. When the versions differ, it prepares a Looper on the running thread and shows a
 * non-cancelable dialog. The OK button gets a DialogClickListener holding the download URL, and
 * the cancel button gets a ModeClickListener holding the force flag. run() has to execute on a
 * thread with no Looper of its own, because otherwise Looper.prepare throws, the exception is
 * caught and printed, and no dialog appears.
 */
package app.activation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Base64;

import app.R;
import app.dialog.ModeClickListener;
import app.startup.StringDecoder;
import app.startup.WebBrowserActivity;
import app.web2.DialogClickListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public final class UpdateChecker implements Runnable
{
    /**
     * When true, the once-a-day test is skipped and the download always happens.
     */
    public final boolean forced;
    public final WebBrowserActivity host;
    public final String updateUrl;
    
    // No-op; returns an empty string.
    public static String funLog() {
        String temp = "";
        return temp;
    }
    
    // No-op.
    public static void funTrace(String from, String to) {
    }
    
    public UpdateChecker(boolean forced, WebBrowserActivity host, String updateUrl) {
        this.forced = forced;
        this.host = host;
        this.updateUrl = updateUrl;
        funLog();
    }
    
    @Override
    public void run() {
        Context context = this.host;
        funLog();
        if (!this.forced) {
            funLog();
            SharedPreferences prefs = context.getSharedPreferences(StringDecoder.decodeBare(decodeBase64Field("")), 0);
            funLog();
            funTrace("", "");
            // skip when the check already ran today
            if (prefs.getString(StringDecoder.decodeBare(decodeBase64Field("")), "").equals(DateFormat.getDateInstance().format(new Date()))) {
                funLog();
                return;
            }
        }
        // today's check is made: the date is kept for the check above
        context.getSharedPreferences(StringDecoder.decodeBare(decodeBase64Field("")), 0).edit()
                .putString(StringDecoder.decodeBare(decodeBase64Field("")), DateFormat.getDateInstance().format(new Date())).apply();
        String url = updateUrl;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        String str = "";

        // A failed download breaks out of this block with str still empty, so the contains test
        // below fails and nothing is shown.
        download: {
            try {
                URL targetURL = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) targetURL.openConnection();
                // Reads 1 KB chunks into outputStream, and the finally disconnects whether or not
                // reading throws.
                try (InputStream is = conn.getInputStream()) {
                    byte[] ptr = new byte[1024];
                    int s;
                    while ((s = is.read(ptr)) != -1) {
                        outputStream.write(ptr, 0, s);
                    }
                } finally {
                    conn.disconnect();
                }
            } catch (Exception e) {
                break download;
            }
            str = outputStream.toString();
            funLog();
            if (str.startsWith(StringDecoder.decodeBare(decodeBase64Field("")))) {
                // Only the first character is dropped, whatever the length of the matched prefix.
                str = str.substring(1);
            }
        }

        funLog();
        funTrace("", "");
        String versionTag = StringDecoder.decodeBare(decodeBase64Field(""));
        // The raw text must contain the version tag name before XML parsing is attempted at all.
        if (str.contains(versionTag)) {
            DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
            try {
                fact.setExpandEntityReferences(false);
                try {
                    // Parsers without this feature throw, and parsing then continues with entity
                    // expansion turned off.
                    fact.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (Exception e) {
                    // the parser does not support this feature
                }
                DocumentBuilder builder = fact.newDocumentBuilder();
                InputSource input = new InputSource();
                input.setCharacterStream(new StringReader(str));
                Document doc = builder.parse(input);
                // Each lookup takes item(0), so a missing element yields null, and the resulting
                // NullPointerException goes to the outer catch, which means no dialog.
                String latestVersion = doc.getElementsByTagName(versionTag).item(0).getTextContent().trim();
                funLog();
                funTrace("", "");
                String forceUpdate = doc.getElementsByTagName(StringDecoder.decodeBare(decodeBase64Field(""))).item(0).getTextContent().toLowerCase().trim();
                funLog();
                funTrace("", "");
                String notes = doc.getElementsByTagName(StringDecoder.decodeBare(decodeBase64Field(""))).item(0).getTextContent().trim();
                funLog();
                String downloadUrl = doc.getElementsByTagName(StringDecoder.decodeBare(decodeBase64Field(""))).item(0).getTextContent().trim();
                StringBuilder installedVersion = new StringBuilder().append("");
                long versionCode = 0L;
                try {
                    PackageManager pm = context.getApplicationContext().getPackageManager();
                    String pk = context.getPackageName();
                    PackageInfo pi = pm.getPackageInfo(pk, 0);
                    versionCode = pi.versionCode;
                } catch (Exception e) {
                }
                // the installed version differs from the published one
                if (!installedVersion.append(versionCode).toString().equals(latestVersion)) {
                    // Turns this thread into a looper thread so the dialog can be built and shown
                    // here. Looper.loop then keeps run() from returning until the looper is quit.
                    Looper.prepare();
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
                    AlertDialog dialog = builder2.create();
                    funLog();
                    funTrace("", "");
                    String title = StringDecoder.decodeBare(decodeBase64Field(""));
                    dialog.setTitle(title);
                    funLog();
                    funTrace("", "");
                    String message = StringDecoder.decodeBare(decodeBase64Field(""));
                    message = message + notes;
                    dialog.setMessage(message);
                    DialogClickListener openListener = new DialogClickListener(this, downloadUrl, 1);
                    dialog.setButton(AlertDialog.BUTTON1, context.getString(R.string.ok_button), openListener);
                    // forceUpdate is the lower-cased, trimmed element text, passed on for the
                    // cancel button to act on.
                    ModeClickListener closeListener = new ModeClickListener(2, forceUpdate);
                    dialog.setButton(AlertDialog.BUTTON2, context.getString(R.string.cancel), closeListener);
                    // With cancel disabled and SearchKeyBlocker attached, neither back nor search
                    // closes the dialog; only the two buttons do.
                    dialog.setCancelable(false);
                    dialog.setOnKeyListener(new SearchKeyBlocker(0));
                    dialog.show();
                    Looper.loop();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        funLog();
    }
    
    /**
     * Returns val unchanged whenever Base64 decoding or taking the second split element throws.
     */
    public static String decodeBase64Field(String val) {
        String dec;
        try {
            String c = new String(Base64.decode(val, 0));
            funLog();
            String[] arr = c.split("");
            dec = arr[1];
        } catch (Exception e) {
            funLog();
            return val;
        }
        funLog();
        funLog();
        funTrace("'", "'");
        dec = dec.replace("\\'", "'");
        funLog();
        funTrace("", "");
        funLog();
        dec = dec.replace("", "\n");
        funLog();
        funTrace("", "");
        funLog();
        dec = dec.replace("", "");
        funLog();
        return dec;
    }
}
