/*
 * Asks the system for the given permissions under request code 1; the answer arrives in the
 * activity's onRequestPermissionsResult.
 */
package app.compat;

import android.app.Activity;

public final class PermissionRequester {
    public static void requestPermissions(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, 1);
    }
}
