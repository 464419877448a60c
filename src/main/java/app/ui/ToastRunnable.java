/*
 * A Runnable that shows mMsg as a long toast in mAct. Both switch branches do the same, so mMode
 * does not change the result. Run it on a thread with a Looper, such as the UI thread, since
 * Toast.makeText needs one.
 */
package app.ui;

import android.app.Activity;
import android.widget.Toast;

public final class ToastRunnable implements Runnable
{
    public final Activity mAct;
    public final String mMsg;
    public final int mMode;
    
    @Override
    public void run() {
        switch (this.mMode) {
            case 0: {
                Toast.makeText(this.mAct, this.mMsg, Toast.LENGTH_LONG).show();
                break;
            }
            default: {
                Toast.makeText(this.mAct, this.mMsg, Toast.LENGTH_LONG).show();
                break;
            }
        }
    }
    
    public ToastRunnable(final Activity mAct, final String mMsg, final int mMode) {
        this.mMode = mMode;
        this.mAct = mAct;
        this.mMsg = mMsg;
    }
}
