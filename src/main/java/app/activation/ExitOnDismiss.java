/*
 * A dialog button listener that dismisses the dialog and, unless mStay is true, ends the whole
 * process with System.exit(0).
 */
package app.activation;

import android.content.DialogInterface;

public final class ExitOnDismiss implements DialogInterface.OnClickListener
{
    public final boolean mStay;
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        dialogInterface.dismiss();
        if (!this.mStay) {
            System.exit(0);
        }
    }
    
    public ExitOnDismiss(final boolean mStay) {
        this.mStay = mStay;
    }
}
