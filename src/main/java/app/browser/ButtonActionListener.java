package app.browser;

import android.content.DialogInterface;

public final class ButtonActionListener implements DialogInterface.OnClickListener {
    public final int code;

    public ButtonActionListener(int code) {
        this.code = code;
    }

    private final void onCancelAction(DialogInterface dialogInterface, int i) {
    }

    private final void onDismissAction(DialogInterface dialogInterface, int i) {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.code) {
            case 0:
            case 2:
                dialogInterface.dismiss();
                return;
            case 1:
            case 4:
                return;
            case 3:
            case 7:
                dialogInterface.cancel();
                return;
            case 5:
                dialogInterface.dismiss();
                return;
            case 6:
            case 8:
                System.exit(0);
                return;
            default:
                System.exit(0);
                return;
        }
    }
}
