/*
 * Dismisses a popup three seconds after start() is called; the 1500 ms ticks do nothing.
 */
package app.web2;

import android.os.CountDownTimer;
import android.widget.PopupWindow;

public final class PopupDismissTimer extends CountDownTimer {
    public final PopupWindow popup;

    public PopupDismissTimer(PopupWindow popWin) {
        super(3000L, 1500L);
        popup = popWin;
    }

    @Override
    public final void onFinish() {
        popup.dismiss();
    }

    @Override
    public final void onTick(long j) {
    }
}
