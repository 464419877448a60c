/*
 * Checks one permission against the activity behind a view and starts a request only when that
 * permission is not yet granted.
 */
package utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import actions.ActionListener;

import app.compat.PermissionRequester;

// Asks for a runtime permission that a page needs, from the activity that shows the view.
public final class PermissionUtils {
    public static void requestPermissions(View view, ActionListener listener, String permission) {
        // The view's context must be an Activity or this cast throws ClassCastException; an
        // already granted permission makes the call a no-op, and the request's answer is not
        // handled here.
        Activity activity = (Activity) view.getContext();
        if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            PermissionRequester.requestPermissions(activity, new String[]{permission});
        }
    }
}
