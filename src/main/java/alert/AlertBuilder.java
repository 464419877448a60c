/*
 * Collects dialog settings in a mutable AlertParams, and create turns whatever the fields hold at
 * that moment into an AlertDialog.
 */
package alert;

import android.app.AlertDialog;
import android.content.Context;

import dialog.AlertParams;

// Builds an AlertDialog from its params.
public final class AlertBuilder {
    /**
     * Callers fill the fields here before create; create reads them only when it runs, so later
     * changes still count.
     */
    public final AlertParams params;

    public AlertBuilder(Context context) {
        this.params = new AlertParams(context);
    }

    public AlertDialog create() {
        // Both buttons are always set, and each text and listener is passed to AlertDialog.Builder
        // as it stands.
        return new AlertDialog.Builder(params.context)
                .setTitle(params.title)
                .setMessage(params.message)
                .setPositiveButton(params.positiveText, params.positiveListener)
                .setNegativeButton(params.negativeText, params.negativeListener)
                .create();
    }
}
