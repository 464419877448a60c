/*
 * Reads the EditText only when clicked, so whatever the field holds at that moment is copied, then
 * puts the text on the system clipboard and shows it in a toast.
 */
package app.browser;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import app.activation.AppUtils2;
import app.startup.WebBrowserActivity;

// Copies the field's text (the device code) to the clipboard.
public final class ClickHandler implements View.OnClickListener {
    public final WebBrowserActivity activity;
    public final EditText field;
    public final int mode;

    public ClickHandler(WebBrowserActivity activity, EditText field, int mode) {
        this.activity = activity;
        this.field = field;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        String text = field.getText().toString();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The same text serves as both the clip's label and its content.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
        AppUtils2.showToast(activity, text);
    }
}
