/*
 * A base class for activity tests: start() returns a launched browser screen with fresh static
 * state, idle and grantStorage move time forward and grant permissions, and resetSettings runs
 * after each test.
 */
package app;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;


import app.activation.AppUtils2;
import app.config.Settings2;
import app.startup.MainApplication;
import app.startup.WebBrowserActivity;

// Starts the browser screen as the launcher would; puts back the settings a test changed.
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {
    protected static WebBrowserActivity start() {
        clearFileProviderCache();
        // Clearing the static prefs and toast keeps the new activity from reusing ones built in an
        // earlier test.
        AppUtils2.prefs = null;
        AppUtils2.toast = null;
        WebBrowserActivity activity = Robolectric.setupActivity(WebBrowserActivity.class);
        ShadowLooper.idleMainLooper();
        org.robolectric.Shadows.shadowOf(activity).clearNextStartedActivities(); // the start's permission request
        return activity;
    }

    // FileProvider keeps each authority's folders in a static cache, which would outlive a test's folders
    protected static void clearFileProviderCache() {
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field fails the test rather than leaving stale folders
            // cached.
            throw new AssertionError(e);
        }
    }

    protected static void idle(long millis) {
        // Advances the main looper's clock by millis and runs the tasks that fall due in that
        // span.
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    protected static void grantStorage(Activity activity) {
        org.robolectric.Shadows.shadowOf(activity.getApplication()).grantPermissions(WebBrowserActivity.storageKeys);
    }

    @After
    public void resetSettings() {
        // These are the values every test assumes when it calls start(), so a test that changes
        // another Settings2 field must also reset it here.
        Settings2.engine = 0;
        Settings2.inAppUrlKeywords = "";
        Settings2.showMenuPopup = false;
        Settings2.statusBarColor = "";
        Settings2.updateUrl = "http://localhost/update.xml";
        MainApplication.enabled = false;
    }
}
