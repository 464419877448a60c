/*
 * A dialog button listener whose click opens an edit dialog through AppUtils2.showEditDialog with
 * the activity, link and description fixed at construction. It also has a static helper that
 * Base64-decodes a string, keeps the second segment after splitting on a fixed separator, and
 * unescapes it.
 */
package app.activation;

import android.content.DialogInterface;
import android.util.Base64;

import app.startup.WebBrowserActivity;

public final class ActionClickListener implements DialogInterface.OnClickListener
{
    public final WebBrowserActivity act;
    public final String description;
    public final String link;
    
    public static String funLog2() {
        String temp = "t5oy4g42cgppb5";
        return temp;
    }

    // No-op.
    public static void funLog(String from, String to) {
    }

    public ActionClickListener(final WebBrowserActivity act, final String link, final String description) {
        this.act = act;
        this.link = link;
        this.description = description;
        this.funLog2();
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        // The button index n is ignored, so every button wired to this listener opens the same
        // edit dialog.
        AppUtils2.showEditDialog(this.act, this.link, this.description);
        this.funLog2();
    }
    
    /**
     * Quotes written as \' become ', a literal \n becomes a newline and a literal \r is removed,
     * so a segment it\'s reads it's.
     */
    public static String decodeBase64Field(String val) {
        String dec;
        try {
            String c = new String(Base64.decode(val, 0));
            funLog2();
            funLog("\u01da\u00fa\u010d", "\u01da\u00fa\u010d");
            String[] arr = c.split("\u01da\u00fa\u010d");
            // When the separator is absent this index throws, and the catch returns val unchanged;
            // undecodable Base64 takes the same path.
            dec = arr[1];
        } catch (Exception e) {
            funLog2();
            return val;
        }
        funLog2();
        funLog("\\'", "\\'");
        funLog2();
        funLog("'", "'");
        dec = dec.replace("\\'", "'");
        funLog2();
        funLog2();
        dec = dec.replace("\\n", "\n");
        funLog2();
        funLog("\\r", "\\r");
        funLog2();
        dec = dec.replace("\\r", "");
        funLog2();
        return dec;
    }
}
