/*
 * Saves a data URL as a file on the device; the task runs as a Runnable built with an activity, a
 * suggested file name, the data URL and a mode. run first gates on storage permission, then
 * settles on a file name: the suggested name cut to its last path element, or a generated name
 * built from the data URL's MIME type. It then strips the data URL header and passes the payload
 * and target path to Settings2.saveData. A path ending in a placeholder suffix is renamed with an
 * extension FileInspector guesses from the saved file. Outcomes are reported with toasts, and a
 * successful save also goes to Flags.handleSavedFile.
 */
package app.web2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import app.R;
import app.activation.AppUtils2;
import app.config.Settings2;
import app.files.FileInspector;
import app.compat.PermissionRequester;
import app.content.PermissionHelper;
import app.startup.StringDecoder;
import app.startup.WebBrowserActivity;
import app.ui.Flags;

import java.io.File;
import java.util.Random;

public final class DownloadTask implements Runnable {
    /**
     * Selects the switch branch in run; 0 and any other value run the same steps.
     */
    public final int mode;
    public final Activity activity;
    public final String fileName;
    /**
     * Full data URL in the form scheme:mime;...,payload. run reads the MIME type between the first
     * ':' and the first ';', and the payload after the first ','.
     */
    public final String dataUrl;

    /**
     * Returns a constant; every call site in this class discards the result.
     */
    public static String getMarker() {
        return "";
    }

    /**
     * Has an empty body, so each call has no effect.
     */
    public static void noop(String s, String s1) {
    }

    /**
     * Base64-decodes s with default flags, keeps the second piece of a split, turns escaped single
     * quotes into plain ones and applies further replacements. If decoding or the split throws, s
     * is returned unchanged, so callers get their input back instead of an exception.
     */
    public static String decodeText(String s) {
        try {
            String fullContent = new String(Base64.decode(s, 0));
            getMarker();
            noop("", "");

            String actualBase64;
            try {
                actualBase64 = fullContent.split("")[1];
            } catch (Exception splitError) {
                getMarker();
                return s;
            }

            getMarker();
            String cleaned = actualBase64;
            getMarker();
            cleaned = cleaned.replace("\\'", "'");
            getMarker();
            noop("", "");
            getMarker();
            noop("\n", "\n");
            cleaned = cleaned.replace("", "\n");
            getMarker();
            noop("", "");
            getMarker();
            noop("", "");
            cleaned = cleaned.replace("", "");
            getMarker();
            return cleaned;
        } catch (Exception decodeError) {
            getMarker();
            return s;
        }
    }

    public DownloadTask(Activity activity, String fileName, String dataUrl, int mode) {
        getMarker();
        this.mode = mode;
        this.activity = activity;
        this.fileName = fileName;
        this.dataUrl = dataUrl;
    }

    @Override
    public final void run() {
        getMarker();
        // Each text the task needs is decoded up front through decodeText and then
        // StringDecoder.decodeBare: paths, messages, the name prefix, the character pool for
        // random names, the permission names and the placeholder suffix.
        String downloadPath = StringDecoder.decodeBare(decodeText(""));
        getMarker();
        String downloadDir = StringDecoder.decodeBare(decodeText(""));
        getMarker();
        String failMsg = StringDecoder.decodeBare(decodeText(""));
        getMarker();
        String fileNamePrefix = StringDecoder.decodeBare(decodeText(""));
        getMarker();
        noop("", "");
        String randomChars = StringDecoder.decodeBare(decodeText(""));
        getMarker();
        noop(":", ":");
        getMarker();
        noop(";", ";");
        String dataUrl = this.dataUrl;
        getMarker();
        getMarker();
        noop("", "");
        String noExtensionMsg = StringDecoder.decodeBare(decodeText(""));
        getMarker();
        // File.getName keeps only the last path element, so "a/b/report.pdf" becomes "report.pdf".
        // A null name becomes empty, which later triggers a generated name.
        String safeName = this.fileName == null ? "" : new File(this.fileName).getName();
        getMarker();
        noop("", "");
        String requestedPermission = StringDecoder.decodeBare(decodeText(""));
        Activity activity = this.activity;
        getMarker();
        noop("", "");
        String checkedPermission = StringDecoder.decodeBare(decodeText(""));
        getMarker();
        getMarker();
        String placeholderSuffix = StringDecoder.decodeBare(decodeText(""));
        switch (this.mode) {
            default:
                try {
                    // On API levels above 21, both permission names are requested when the checked
                    // one is not yet granted. The request does not block, so the check below
                    // decides whether to go on.
                    if (Build.VERSION.SDK_INT > 21 && PermissionHelper.checkSelfPermission(activity, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                        String[] permissions = new String[2];
                        permissions[0] = requestedPermission;
                        permissions[1] = checkedPermission;
                        PermissionRequester.requestPermissions(activity, permissions);
                    }

                    // The save continues only when WebBrowserActivity.requestStoragePermission
                    // returns true; otherwise run ends with no toast.
                    if (!((WebBrowserActivity) activity).requestStoragePermission()) {
                        return;
                    }

                    if (safeName.equals("")) {
                        // Trace for "data:image/png;base64,AAAA": indexOf(";") is 14, giving
                        // "data:image/png"; indexOf(":") is 4, so substring(5) yields "image/png".
                        // A URL without ';' makes substring throw, which the outer catch turns
                        // into the failure toast.
                        String dataUrlMimeType = dataUrl.substring(0, dataUrl.indexOf(";")).substring(dataUrl.indexOf(":") + 1);
                        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(dataUrlMimeType);
                        // MimeTypeMap returns null for a type it has no extension for, and then
                        // nothing is saved.
                        if (ext == null) {
                            AppUtils2.showToast(activity, noExtensionMsg);
                            return;
                        }

                        // prefix plus four random characters, then the MIME type's extension
                        Random random = new Random();
                        StringBuilder randomPart = new StringBuilder(4);
                        for (int i = 0; i < 4; i++) {
                            // nextInt(36) yields 0 to 35, so randomChars must hold at least 36
                            // characters. With a shorter pool, charAt throws and the outer catch
                            // reports failure.
                            randomPart.append(randomChars.charAt(random.nextInt(36)));
                        }
                        safeName = fileNamePrefix + randomPart + "." + ext;
                    }

                    // A suggested name with no dot, such as "report", is refused here. Generated
                    // names always pass because they end in "." plus the extension.
                    boolean hasExtension = safeName.contains(".");
                    if (!hasExtension) {
                        AppUtils2.showToast(activity, noExtensionMsg);
                        return;
                    }

                    // Keeps only what follows the first comma, so "data:text/plain;base64,SGk="
                    // leaves "SGk=". A value with no comma is passed on whole. Copying a very
                    // large payload can exhaust memory; that error is caught on its own and
                    // reported with the failure message.
                    if (dataUrl.contains(",")) {
                        try {
                            dataUrl = dataUrl.substring(dataUrl.indexOf(",") + 1);
                        } catch (OutOfMemoryError outOfMemory) {
                            AppUtils2.showToast(activity, failMsg);
                            return;
                        }
                    }

                    // Creates the download directory and any missing parents before the write.
                    File dir = new File(downloadDir);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    // Plain concatenation, so downloadPath must already end with a path separator.
                    String filePath = downloadPath + safeName;
                    Settings2.saveData(dataUrl, filePath);
                    // When the path ends in the placeholder suffix, FileInspector.guessExtension
                    // inspects the saved file and "." plus its answer replaces the suffix. After
                    // the rename, filePath points to the new name, and the toast and handler use
                    // it.
                    if (filePath.endsWith(placeholderSuffix)) {
                        new FileInspector(activity);
                        String newFileName = filePath.replace(placeholderSuffix, "." + FileInspector.guessExtension(new File(filePath)));
                        (new File(filePath)).renameTo(new File(newFileName));
                        filePath = newFileName;
                    }

                    // The final path is formatted into file_saved_toast, and the same file is then
                    // handed to Flags.handleSavedFile.
                    AppUtils2.showToast(activity, String.format(activity.getString(R.string.file_saved_toast), filePath));
                    Flags.handleSavedFile(activity, new File(filePath));
                } catch (Exception e) {
                    getMarker();
                    // Any Exception above ends here with a failure toast. This includes a
                    // malformed data URL or an activity that is not a WebBrowserActivity (a failed
                    // cast).
                    AppUtils2.showToast(activity, StringDecoder.decodeBare(decodeText("")));
                }

                getMarker();
                return;
            // Same steps as the default branch; a change to one branch must be made in both.
            case 0:
                try {
                    if (Build.VERSION.SDK_INT > 21 && PermissionHelper.checkSelfPermission(activity, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                        String[] permissions = new String[2];
                        permissions[0] = requestedPermission;
                        permissions[1] = checkedPermission;
                        PermissionRequester.requestPermissions(activity, permissions);
                    }

                    if (!((WebBrowserActivity) activity).requestStoragePermission()) {
                        return;
                    }

                    if (safeName.equals("")) {
                        String dataUrlMimeType = dataUrl.substring(0, dataUrl.indexOf(";")).substring(dataUrl.indexOf(":") + 1);
                        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(dataUrlMimeType);
                        if (ext == null) {
                            AppUtils2.showToast(activity, noExtensionMsg);
                            return;
                        }

                        // prefix plus four random characters, then the MIME type's extension
                        Random random = new Random();
                        StringBuilder randomPart = new StringBuilder(4);
                        for (int i = 0; i < 4; i++) {
                            randomPart.append(randomChars.charAt(random.nextInt(36)));
                        }
                        safeName = fileNamePrefix + randomPart + "." + ext;
                    }

                    boolean hasExtension = safeName.contains(".");
                    if (!hasExtension) {
                        AppUtils2.showToast(activity, noExtensionMsg);
                        return;
                    }

                    if (dataUrl.contains(",")) {
                        try {
                            dataUrl = dataUrl.substring(dataUrl.indexOf(",") + 1);
                        } catch (OutOfMemoryError outOfMemory) {
                            AppUtils2.showToast(activity, failMsg);
                            return;
                        }
                    }

                    File dir = new File(downloadDir);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    String filePath = downloadPath + safeName;
                    Settings2.saveData(dataUrl, filePath);
                    if (filePath.endsWith(placeholderSuffix)) {
                        new FileInspector(activity);
                        String newFileName = filePath.replace(placeholderSuffix, "." + FileInspector.guessExtension(new File(filePath)));
                        (new File(filePath)).renameTo(new File(newFileName));
                        filePath = newFileName;
                    }

                    AppUtils2.showToast(activity, String.format(activity.getString(R.string.file_saved_toast), filePath));
                    Flags.handleSavedFile(activity, new File(filePath));
                } catch (Exception e) {
                    getMarker();
                    AppUtils2.showToast(activity, StringDecoder.decodeBare(decodeText("")));
                }

                getMarker();
                return;
        }
    }
}
