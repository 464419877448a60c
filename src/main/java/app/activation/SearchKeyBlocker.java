/*
 * A dialog key listener that reports the search key as handled so the dialog does not act on it;
 * every other key passes through.
 */
package app.activation;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class SearchKeyBlocker implements DialogInterface.OnKeyListener
{
    public final int mMode;
    
    public SearchKeyBlocker(final int mMode) {
        this.mMode = mMode;
    }
    
    // Consumes the search key.
    @Override
    public boolean onKey(final DialogInterface dialogInterface, final int keyCode, final KeyEvent keyEvent) {
        // mMode does not change the outcome: both paths return true only for KEYCODE_SEARCH.
        if (this.mMode != 0 && keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
