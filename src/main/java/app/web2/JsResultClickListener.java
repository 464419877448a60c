/*
 * Button listener for a JavaScript dialog; a click settles the given JsResult, with kind choosing
 * between cancel and confirm.
 */
package app.web2;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsResultClickListener implements DialogInterface.OnClickListener {
    /**
     * Kinds 0 and 2 cancel the result; 1 and any other value confirm it.
     */
    public final int kind;
    public final JsResult result;

    public JsResultClickListener(JsResult result, int kind) {
        this.kind = kind;
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        // The button index n is ignored, and a null result makes every click a no-op.
        switch (kind) {
            case 0:
                if (this.result != null) {
                    this.result.cancel();
                    break;
                }
                break;
            case 1:
                if (this.result != null) {
                    this.result.confirm();
                    break;
                }
                break;
            case 2:
                if (this.result != null) {
                    this.result.cancel();
                    break;
                }
                break;
            default:
                if (this.result != null) {
                    this.result.confirm();
                    break;
                }
                break;
        }
    }
}
