/*
 * Settles a JavaScript dialog's JsResult when a dialog button is clicked. Kinds 0 and 2 cancel the
 * result, while kind 1 and every other kind confirm it. A null result is skipped, so the click
 * then does nothing here.
 */
package app.web2;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.JsResult;

public final class JsResultClickListener2 implements DialogInterface.OnClickListener {
    public final int kind;
    public final JsResult result;

    public JsResultClickListener2(JsResult result, int kind) {
        this.kind = kind;
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                if (result != null) {
                    result.cancel();
                }
                return;
            case 1:
                if (result != null) {
                    result.confirm();
                }
                return;
            case 2:
                if (result != null) {
                    result.cancel();
                }
                return;
            default:
                if (result != null) {
                    result.confirm();
                }
                return;
        }
    }
}
