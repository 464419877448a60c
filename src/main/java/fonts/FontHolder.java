/*
 * Holds one mutable FontCallback reference, which is null until a caller assigns it.
 */
package fonts;

import typeface.FontCallback;

public final class FontHolder {
    public FontCallback callback;
}
