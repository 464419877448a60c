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
    public final void onClick(DialogInterface d, int action){

        final String n = hitResult.getExtra();
        // The last option only closes the dialog
        if (action < 3) {
            Activity v = this.owner.activity;
            new Thread(new DownloadTask(n,v,action,0)).start();
        }
        d.cancel();
    }
}
