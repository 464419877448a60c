/*
 * Exposes methods that page JavaScript can call once a WebViewController registers this object on
 * its WebView. down passes Base64 data and a file name to a DownloadTask run on the UI thread.
 * getSource compares a page value with two decoded tokens to switch the shared
 * MainApplication.enabled flag.
 */
package app.web2;

import android.util.Base64;
import android.webkit.JavascriptInterface;

import app.startup.MainApplication;

public final class JsBridge {
    public final WebViewController controller;

    public JsBridge(WebViewController webViewController) {
        controller = webViewController;
        getMarkerTag();
    }

    public static void traceMarker(String str, String str2) {
    }

    public static String getMarkerTag() {
        return "anwazmbuguf";
    }

    /**
     * Base64-decodes the input and keeps the part after the separator, then unescapes quotes and
     * newlines and removes literal backslash-r. On any exception, including a missing separator,
     * it returns the input as given.
     */
    public static String decodeScript(String encoded) {
        String decoded;
        try {
            String original = new String(Base64.decode(encoded, 0));
            getMarkerTag();
            traceMarker("\u01d4\u01da\u0113", "\u01d4\u01da\u0113");
            String[] parts = original.split("\u01d4\u01da\u0113");
            getMarkerTag();
            getMarkerTag();
            decoded = parts[1].replace("\\'", "'");
            getMarkerTag();
            traceMarker("\\n", "\\n");
            getMarkerTag();
            decoded = decoded.replace("\\n", "\n");
            getMarkerTag();
            traceMarker("\\r", "\\r");
            getMarkerTag();
            decoded = decoded.replace("\\r", "");
            getMarkerTag();
            return decoded;
        } catch (Exception e) {
            decoded = encoded;
        }
        getMarkerTag();
        return decoded;
    }

    @JavascriptInterface
    public void down(String base64Data, String dstname) {
        controller.activity.runOnUiThread(new DownloadTask(controller.activity, dstname, base64Data, 0));
        getMarkerTag();
    }

    @JavascriptInterface
    public void getSource(String str) {
        getMarkerTag();
        traceMarker("x5RewXWKlIcmwJC8nyFnz8RMmqWBa6fEoEAF", "x5RewXWKlIcmwJC8nyFnz8RMmqWBa6fEoEAF");
        String firstToken = decodeScript("x5RewXWKlIcmwJC8nyFnz8RMmqWBa6fEoEAF");
        // A match with the first token sets enabled to true. A match with only the second token
        // sets it to firstToken.equals(str), which is false in this branch. Any other value leaves
        // the flag untouched.
        if (firstToken.equals(str)) {
            MainApplication.enabled = firstToken.equals(str);
        } else {
            getMarkerTag();
            traceMarker("ZGPEgceUx5rEk2ZhbHNlx5THmsSTZGTEgw==", "ZGPEgceUx5rEk2ZhbHNlx5THmsSTZGTEgw==");
            String secondToken = decodeScript("ZGPEgceUx5rEk2ZhbHNlx5THmsSTZGTEgw==");
            if (secondToken.equals(str)) {
                MainApplication.enabled = firstToken.equals(str);
            }
        }
        getMarkerTag();
    }

    @JavascriptInterface
    public void openImage(String imageUrl) {
        controller.getClass();
        getMarkerTag();
    }
}
