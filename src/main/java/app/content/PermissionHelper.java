/*
 * Returns the activity's own check for one permission, either PERMISSION_GRANTED or
 * PERMISSION_DENIED.
 */
package app.content;

import android.app.Activity;

public final class PermissionHelper {
    public static int checkSelfPermission(Activity activity, String permission) {
        return activity.checkSelfPermission(permission);
    }
}
