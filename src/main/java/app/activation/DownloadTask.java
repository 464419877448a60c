/*
 * Runs off the main thread to copy the image at url into a file, then uses runOnUiThread for
 * anything visible: a viewer, a toast, or the error text. The file takes the URL's last path
 * segment as its name, and action picks both the folder and what follows the download.
 */
package app.activation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import app.R;
import app.ui.ToastRunnable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

// The image menu's work on the image at url: 0 previews it, 1 keeps it in the app's cache, 2 saves it to the download folder.
public final class DownloadTask implements Runnable {
    public final String url;
    public final Activity activity;
    public final int action;
    public final int mode;

    public DownloadTask(String url, Activity activity, int action, int mode) {
        this.url = url;
        this.activity = activity;
        this.action = action;
        this.mode = mode;
    }

    @Override
    public void run() {
        String name = Uri.parse(url).getLastPathSegment();
        // Only action 2 writes to the app's external download folder; actions 0 and 1 both write
        // to the internal cache.
        File dir = action == 2 ? activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) : activity.getCacheDir();
        File file = new File(dir, name == null ? "image" : name);
        // Both streams close on every way out of the block, the failure path included.
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            // Any failure, from a bad URL to a full disk, shows the exception text and ends the
            // task, so no viewer or saved message follows.
            activity.runOnUiThread(new ToastRunnable(activity, e.toString(), 0));
            return;
        }
        if (action == 0) {
            // The FileProvider authority is the package name, so the app's provider must be
            // declared under that authority and must share the cache folder.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName(), file);
            // The read grant lets the viewing app open the content URI without a storage
            // permission of its own.
            Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.runOnUiThread(() -> activity.startActivity(view));
        } else if (action == 2) {
            // Action 1 ends silently; action 2 fills the file's path into the file_saved_toast
            // format string.
            activity.runOnUiThread(new ToastRunnable(activity, String.format(activity.getString(R.string.file_saved_toast), file), 0));
        }
    }
}
