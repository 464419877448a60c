/*
 * Static, mutable fields read across the app to pick the web engine, the start and update
 * addresses, the page scripts and display options, plus a helper that writes Base64 data to a
 * file. WebBrowserActivity reads engine while it builds its views, so engine must be set before
 * that activity is created.
 */
package app.config;

import android.os.Environment;
import android.util.Base64;

import app.startup.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// The settings the app is built with.
public final class Settings2 {
    // 0: the X5 page with the page scripts, 1: the X5 page with the progress bar, 2: the system WebView
    public static int engine = 0;
    /**
     * Loaded by WebBrowserActivity.onCreate as the first page.
     */
    public static String homeUrl = "http://localhost/";
    /**
     * Handed to the UpdateChecker thread that onCreate starts last.
     */
    public static String updateUrl = "http://localhost/update.xml";
    public static boolean imageMenuEnabled = true;
    // "" takes the status bar's colour from the page
    public static String statusBarColor = "";
    public static String pageScript = "";
    public static boolean skipExtraScript = false;
    public static boolean appendOptionalScript = false;
    // comma list of the URL parts that stay in the app; "" keeps every URL in the app
    public static String inAppUrlKeywords = "";
    public static String userAgent = "";
    public static boolean cacheEnabled = true;
    public static String orientation = "portrait";
    public static boolean customViewDisabled = false;
    public static boolean showMenuPopup = false;
    public static boolean restoreFullscreen = false;

    // Writes the Base64 data to the file; a relative path lands in the app's download folder.
    public static void saveData(String base64, String path) throws IOException {
        File file = new File(path);
        if (!file.isAbsolute()) {
            // A relative path resolves under the app's external download folder, so "a/b.png"
            // becomes a/b.png inside it; parent folders are not created, so the write fails if the
            // subfolder is missing.
            file = new File(MainApplication.instance.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), path);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A malformed string makes Base64.decode throw IllegalArgumentException before
            // anything is written, but by then the file has been opened and so left empty.
            out.write(Base64.decode(base64, Base64.DEFAULT));
        }
    }
}
