/*
 * Builds a fixed-width, non-cancelable dialog from public fields: the plain and HTML messages, the
 * button texts and the listeners. Callers must set these before show, because Dialog calls
 * onCreate once, when the dialog is first shown, and the fields are read there. The Activity
 * constructor sizes the window to a dimension-resource width and a content-wrapping height. If
 * that fails, it reports the failure in a static error alert instead of throwing. Button clicks go
 * through DialogButtonListener, which calls the matching listener and then the dismiss override.
 * That override swallows exceptions. show skips display while the owning activity is finishing or
 * destroyed.
 */
package app.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.R;

public final class CustomDialog extends Dialog {
    /**
     * Pixel width applied to both the window and the content view; stays 0 if the Activity
     * constructor fails before reading the dimension.
     */
    public int width = 0;
    public int height;
    public String message = null;
    public String htmlMessage = null;
    public String positiveText = null;
    public String negativeText = null;
    public DialogInterface.OnClickListener positiveListener = null;
    public DialogInterface.OnClickListener negativeListener = null;
    /**
     * Only the Activity constructor sets this; after the Context constructor it stays null, so
     * show runs without the lifecycle checks.
     */
    public Activity activity = null;

    public CustomDialog(final Activity owner) {
        // Set theme.
        super(owner, R.style.CustomDialog);
        // Fallback height, kept only if the try block fails before height is reset to wrap
        // content.
        height = 300;

        try {
            activity = owner;
            final Window window = this.getWindow();
            width = owner.getResources().getDimensionPixelSize(R.dimen.spec_split_content_width);
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
            final android.view.WindowManager.LayoutParams params = window.getAttributes();
            params.width = width;
            params.height = height;
            window.setAttributes(params);
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        } catch(final Exception e) {
            // The failure is shown in an alert on the same owner rather than propagated, so
            // construction still completes.
            showErrorDialog(owner, e.getLocalizedMessage());
        }
    }

    public static void showErrorDialog(final Activity owner, final String message) {
        // With no owner there is nothing to build the alert on, so the error is silently dropped.
        if (owner == null) {
            return;
        }

        final Dialog errorDialog = new AlertDialog.Builder(owner)
            .setTitle(owner.getString(R.string.system_error_title))
            .setMessage(message)
            .setIcon(R.drawable.status_error)
            .setPositiveButton(owner.getString(R.string.button_decline), new ButtonActionListener(3))
            .create();
        errorDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        // Unlike the custom dialog, this alert can be dismissed by touching outside it.
        errorDialog.setCanceledOnTouchOutside(true);
        errorDialog.show();
    }

    @Override public final void dismiss() {
        try {
            // Exceptions from the framework dismissal are swallowed, so DialogButtonListener and
            // other callers never see them.
            super.dismiss();
        } catch (final Exception e) {
            // Failures while dismissing are ignored.
        }
    }

    @Override public final void onCreate(final Bundle state) {
        final View dialog = View.inflate(getContext(), R.layout.layout_custom_dialog, null);
        final TextView decline = dialog.findViewById(R.id.decline);
        final TextView text = dialog.findViewById(R.id.dialogtext);
        final TextView confirm = dialog.findViewById(R.id.confirm);
        final TextView htmlText = dialog.findViewById(R.id.dialoghtml);

        // A null htmlMessage clears the HTML view instead of passing null to Html.fromHtml.
        htmlText.setText(htmlMessage == null ? null : Html.fromHtml(htmlMessage));
        text.setText(message);

        // Decline gets action 0, which selects the negative listener; confirm gets action 1, which
        // falls to the positive one.
        decline.setOnClickListener(new DialogButtonListener(this, 0));
        confirm.setOnClickListener(new DialogButtonListener(this, 1));
        decline.setText(negativeText);
        confirm.setText(positiveText);

        // The content view takes the same width and height that the Activity constructor put on
        // the window.
        addContentView(dialog, new ViewGroup.LayoutParams(width, height));
    }

    @Override public final void show() {
        // A null activity (Context constructor) shows unconditionally.
        if (activity != null) {
            if (activity.isFinishing()) {
                return;
            } else if (activity.isDestroyed()) {
                return;
            }
        }
        super.show();
    }

    /**
     * Sets only the size fields; the window attributes, cancelability and activity stay as the
     * Dialog defaults leave them.
     */
    public CustomDialog(final Context context, final int theme) {
        super(context, theme);
        width = context.getResources().getDimensionPixelSize(R.dimen.spec_split_content_width);
        height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
