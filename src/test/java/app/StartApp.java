/*
 * A smoke test that launches the browser activity and prints its title and the URL its web view
 * holds.
 */
package app;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.startup.WebBrowserActivity;

// Starts the app under Robolectric and prints what its first screen shows.
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        WebBrowserActivity activity = Robolectric.setupActivity(WebBrowserActivity.class);
        // Runs the tasks queued during startup before the page state is read.
        ShadowLooper.idleMainLooper();
        System.out.println("title: " + activity.getTitle());
        System.out.println("url: " + activity.x5WebView.getUrl());
    }
}
