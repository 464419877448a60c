/*
 * value acts as a flag: Boolean.parseBoolean is true only for "true" in any letter case, so null
 * or any other text just closes the dialog.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Looper;

// The update dialog's second button: closes it and ends the update check's loop;
// a forced update ("true") leaves the app.
public final class ModeClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final String value;

    public ModeClickListener(int mode, String value) {
        this.mode = mode;
        this.value = value;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Only a looper other than the main one is quit, because quitting the main looper would
        // end the app's event loop; quitSafely still lets messages already due run first.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Looper.myLooper().quitSafely();
        }
        if (Boolean.parseBoolean(value)) {
            System.exit(0);
        }
    }
}
