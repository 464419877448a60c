/*
 * A QbSdk pre-init callback that only writes the view-initialisation result to the debug log under
 * tag "app"; core-init completion is ignored.
 */
package app.activation;

import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

public final class PreInitLogger implements QbSdk.PreInitCallback
{
    @Override
    public void onCoreInitFinished() {
    }
    
    @Override
    public void onViewInitFinished(final boolean result) {
        Log.d("app", " onViewInitFinished is " + result);
    }
}
