/*
 * Reacts to the activation dialog's button through WebBrowserActivity: it shows a refusal toast,
 * then posts message 0 to the activity's uiHandler, which routes it to the notice.
 */
package app.activation;

import android.content.DialogInterface;
import android.widget.EditText;

import app.R;
import app.startup.WebBrowserActivity;

// The activation dialog's OK button. The issuing of activation codes is not part of this build,
// so no code entered here is accepted: the notice is refused and shown again.
public final class ActivationDialogHandler implements DialogInterface.OnClickListener {
    public final EditText code;
    public final WebBrowserActivity activity;
    public final EditText deviceCode;
    public final String key;

    public ActivationDialogHandler(EditText code, WebBrowserActivity activity, EditText deviceCode, String key) {
        this.code = code;
        this.activity = activity;
        this.deviceCode = deviceCode;
        this.key = key;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUtils2.showToast(activity, activity.getString(R.string.activation_refused));
        // uiHandler's callback ignores the message number and calls showActivationNotice, which
        // returns early once MainApplication.enabled is true or the activity is finishing.
        activity.uiHandler.sendEmptyMessage(0);
    }
}
