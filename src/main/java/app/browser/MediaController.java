/*
 * Holds the WebBrowserActivity it was built with, and nothing else.
 */
package app.browser;

import app.startup.WebBrowserActivity;

public final class MediaController {
    public final WebBrowserActivity activity;

    public MediaController(WebBrowserActivity activity) {
        this.activity = activity;
    }
}
