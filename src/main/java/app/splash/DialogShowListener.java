/*
 * Once the dialog is shown, forces its window's decor view into left-to-right layout, so the
 * contents keep that direction under right-to-left locales.
 */
package app.splash;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;

    public DialogShowListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // The window or its decor view may be absent, so both are null-checked. Any exception is
        // printed and swallowed so it does not propagate out of onShow.
        try {
            Window window = dialog.getWindow();
            View decorView;
            if (window != null) {
                decorView = window.getDecorView();
            } else {
                decorView = null;
            }
            if (decorView != null) {
                // Force left-to-right layout
                decorView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
