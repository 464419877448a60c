/*
 * Receives the Typeface through its single onFontLoaded method.
 */
package typeface;

import android.graphics.Typeface;

public interface FontCallback {
    void onFontLoaded(Typeface typeface);
}
