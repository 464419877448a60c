/*
 * Handles long presses on a Tencent WebView: when the pressed element is an image and the image
 * menu setting is on, it shows a four-option menu, and SaveImageClickListener receives the choice
 * along with the hit-test result. decodeText is a standalone Base64 helper with its own fixed
 * separator.
 */
package app.activation;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Base64;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

import app.R;
import app.config.Settings2;
import app.startup.WebBrowserActivity;
import app.startup.widget.TencentWebView;

public final class ImageLongClickListener implements View.OnLongClickListener {
    public final Activity activity;
    public final TencentWebView webView;
    public ImageLongClickListener(Activity activity, TencentWebView webView){
        this.activity = activity;
        this.webView = webView;
    }
    @Override
    public boolean onLongClick(View v) {
        WebBrowserActivity activity = (WebBrowserActivity)this.activity;
        // Without storage access the long press is not consumed, so the web view's own handling
        // runs.
        boolean storageAccessGranted = activity.requestStoragePermission();
        if(!storageAccessGranted) return false;
        WebView.HitTestResult hr = webView.getHitTestResult();
        if (hr.getType() == WebView.HitTestResult.IMAGE_TYPE || hr.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            // When the menu is disabled, an image press is still consumed and nothing is shown.
            if(Settings2.imageMenuEnabled) {
                AppUtils2.requestStoragePermissions(activity);
                // Option order matters because SaveImageClickListener treats index 3, cancel, as
                // close-only.
                final String[] options = {
                        activity.getString(R.string.action_preview),
                        activity.getString(R.string.action_cache),
                        activity.getString(R.string.action_save),
                        activity.getString(R.string.action_cancel),
                };
                AlertDialog alert = new AlertDialog.Builder(activity)
                        .setSingleChoiceItems(options, 0, new SaveImageClickListener(this, hr))
                        .create();
                alert.setCancelable(true);
                alert.setTitle(activity.getString(R.string.action_image_actions));
                alert.show();
                return true;
            }
            else return true;
        }
        // Other hit types are left unconsumed for the web view.
        return false;
    }


    public static String constantKey() {
        return "h391bao7okvyk1z7q1ckerjclt683fh";
    }
    public static void logNoop(String param1, String param2) {
    }

    /**
     * Same scheme as AppUtils2.decodeString but with a fixed separator: keeps the piece after it,
     * turns literal \' into ', literal \n sequences into newlines and drops literal \r sequences,
     * and any failure returns the input. The logNoop calls have no effect.
     */
    public static String decodeText(String encodedString){
        try {
            byte[] valueDecoded = Base64.decode(encodedString, Base64.DEFAULT);
            String base64Str = new String(valueDecoded);

            String str = base64Str.split("e\u016b\u010b")[1];
            logNoop("\\'", "\\'");
            String replace = str.replace("\\'", "'");
            logNoop("\\n", "\\n");
            return replace.replace("\\n", "\n").replace("\\r", "");
        }catch (Exception e){
            return encodedString;
        }
    }
}
