/*
 * Expects target to be a DispatchTask whose primary is the saved File and whose secondary is a
 * Context. It builds a FileProvider content URI for that file and starts a viewer on it.
 */
package app.browser;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.activation.AppUtils2;
import app.task.DispatchTask;

import java.io.File;

// The saved-file dialog's OK button: opens the saved file.
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both casts are the contract: a target of any other shape makes the click throw
        // ClassCastException.
        DispatchTask task = (DispatchTask) target;
        Context context = (Context) task.secondary;
        try {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName(), (File) task.primary);
            // No MIME type is set, only the URI; the read grant lets the chosen app open the file.
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        } catch (IllegalArgumentException e) {
            // a file outside the app's shared folders
            AppUtils2.showToast(context, e.getMessage());
        }
        // Runs after both the success path and the toast path, so the dialog always closes.
        dialog.dismiss();
    }
}
