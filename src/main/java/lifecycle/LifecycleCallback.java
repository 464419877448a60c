/*
 * Tracks one activity through the application's lifecycle callbacks, reacting only to destruction;
 * every other callback is empty. The activity field is set from outside and only ever cleared
 * here.
 */
package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

// Follows one activity: forgets it once it is destroyed.
public final class LifecycleCallback implements Application.ActivityLifecycleCallbacks {
    public Object activity;

    @Override public void onActivityCreated(Activity a, Bundle state) {}
    @Override public void onActivityStarted(Activity a) {}
    @Override public void onActivityResumed(Activity a) {}
    @Override public void onActivityPaused(Activity a) {}
    @Override public void onActivityStopped(Activity a) {}
    @Override public void onActivitySaveInstanceState(Activity a, Bundle state) {}

    @Override
    public void onActivityDestroyed(Activity a) {
        // Reference comparison: only destroying the exact object stored clears the field, and any
        // other destroyed activity leaves it untouched.
        if (a == activity) {
            activity = null;
        }
    }
}
