/*
 * One shared instance, created when the class loads and reached through getInstance, logs each
 * report's mKind under the tag "app".
 */
package app.permission;

import android.util.Log;

import app.activation.ValueHolder;

// Takes the app's state reports.
public final class PermissionHandler {
    private static final PermissionHandler INSTANCE = new PermissionHandler();

    public static PermissionHandler getInstance() {
        return INSTANCE;
    }

    public void report(ValueHolder holder) {
        Log.d("app", "report " + holder.mKind);
    }
}
