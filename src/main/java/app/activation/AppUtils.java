/*
 * Static helpers shared across the app. showMessage shows a long toast, and putProperty keeps a
 * lazily created map of string properties where the first value stored for a key wins.
 */
package app.activation;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import app.task.DispatchTask;

import java.util.HashMap;

public abstract class AppUtils
{
    public static HashMap properties;
    public static int sequence;
    public static final String[] imageExtensions;
    public static final String[] videoExtensions;
    
    public static void showMessage(final Context context, final String message) {
        if (context instanceof Activity) {
            final Activity activity = (Activity)context;
            // An Activity gets the message posted to its UI thread inside a DispatchTask with mode
            // 9; any other context gets a Toast made directly on the calling thread.
            activity.runOnUiThread(new DispatchTask(context, message, 9, false));
        }
        else {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }
    
    public static void putProperty(final String key, final String value) {
        if (AppUtils.properties == null) {
            AppUtils.properties = new HashMap();
        }
        // Later calls for a key already present are ignored, even with a different value.
        if (AppUtils.properties.containsKey(key)) {
            return;
        }
        // a value like key="value"] keeps only the part after '='
        if (value != null && value.contains("=")) {
            // Example: name="abc"] splits into name and "abc"], and abc is stored. In a=b=c only b
            // is kept. For abc= the trailing empty part is dropped, so the split has one element
            // and nothing is stored.
            final String[] split = value.split("=");
            if (split != null && split.length >= 2) {
                AppUtils.properties.put(key, split[1].replace("\"", "").replace("]", ""));
            }
        }
        else {
            // A null value is stored here as null, which still blocks later values for that key.
            AppUtils.properties.put(key, value);
        }
    }
    
    static {
        AppUtils.properties = null;
        imageExtensions = new String[] { ".bmp", ".gif", ".jpeg", ".jpg", ".png" };
        videoExtensions = new String[] { ".mp3", ".3gp", ".avi", ".m3u", ".m4a", ".m4b", ".m4p", ".m4u", ".m4v", ".mov", ".mp2", ".mp3", ".mpc", ".mpe", ".mpeg", ".mpg", ".mpg4", ".rmvb" };
    }
}
