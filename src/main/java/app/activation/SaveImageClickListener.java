/*
 * Takes the image-menu choice and, for every option but the last, downloads the pressed image's
 * URL on a new thread through DownloadTask, passing the chosen index along; the dialog is
 * cancelled in every case.
 */
package app.activation;

import android.app.Activity;
import android.content.DialogInterface;

import com.tencent.smtt.sdk.WebView;

public final class SaveImageClickListener implements DialogInterface.OnClickListener {
    public final ImageLongClickListener owner;
    public SaveImageClickListener(ImageLongClickListener owner, WebView.HitTestResult hr) {
        this.owner = owner;
        this.hitResult = hr;
    }
    public final WebView.HitTestResult hitResult;
    @Override
    public final void onClick(DialogInterface dialog, int action){

        final String url = hitResult.getExtra();
        // The last option only closes the dialog
        if (action < 3) {
            Activity activity = this.owner.activity;
            new Thread(new DownloadTask(url,activity,action,0)).start();
        }
        dialog.cancel();
    }
}
