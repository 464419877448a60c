/*
 * Posts a DispatchTask of kind 8, carrying the file and the activity, to the UI thread, so callers
 * on any thread can raise the dialog.
 */
package app.ui;

import android.app.Activity;

import app.task.DispatchTask;

import java.io.File;

public final class Flags {
    // Shows the saved-file dialog for the file.
    public static void handleSavedFile(Activity activity, File file) {
        activity.runOnUiThread(new DispatchTask(file, 8, activity));
    }
}
