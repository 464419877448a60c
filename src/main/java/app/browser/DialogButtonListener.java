/*
 * Turns a click on one of CustomDialog's buttons into a call on the matching DialogInterface
 * listener, followed by dismissal.
 */
package app.browser;

import android.view.View;

// Action 0 runs the dialog's negative listener, any other action its positive listener; both then dismiss the dialog.
public final class DialogButtonListener implements View.OnClickListener {

    public final int action;
    public final CustomDialog dialog;

    public DialogButtonListener(final CustomDialog owner, final int action) {
        this.action = action;
        this.dialog = owner;
    }

    @Override
    public final void onClick(final View view) {
        switch (action) {
            case 0:
                try {
                    if (dialog.negativeListener != null) {
                        // Both branches pass 0 as the which argument, so a shared listener cannot
                        // tell the buttons apart by that value.
                        dialog.negativeListener.onClick(dialog, 0);
                    }
                    dialog.dismiss();
                } catch (final Exception ignored) {}
                break;
            default:
                try {
                    if (dialog.positiveListener != null) {
                        dialog.positiveListener.onClick(dialog, 0);
                    }
                    dialog.dismiss();
                } catch (final Exception ignored) {}
                break;
        }
    }
}
