/*
 * Back-key handler for ExitDialog that tracks down and up events through state kept in the dialog,
 * backState and lastBackTime. On a qualifying press it closes the dialog and finishes the owning
 * activity.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

import app.camera.CameraBackListener;

import kotlin.jvm.internal.Intrinsics;

public final class DoubleBackKeyListener implements DialogInterface.OnKeyListener {
    public final ExitDialog exitDialog;

    public DoubleBackKeyListener(ExitDialog exitDialog) {
        this.exitDialog = exitDialog;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        Intrinsics.checkNotNullParameter(exitDialog, "this$0");
        // Only the back key is handled; returning false lets other keys reach the dialog.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // A second back press (or a quick first one) closes the dialog and finishes the activity.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // A down starts a press: its time is recorded, and backState 0 marks that an up is now
            // expected.
            exitDialog.lastBackTime = System.currentTimeMillis();
            exitDialog.backState = 0;
        } else {
            if (event.getAction() != KeyEvent.ACTION_UP) {
                return true;
            }
            int state = exitDialog.backState;
            // An up with no recorded down (state -1) only sets state 1; the next up that still
            // sees 1 closes the dialog.
            if (state == -1) {
                exitDialog.backState = 1;
            } else {
                // A press held longer than 500 ms is discarded and the state is reset. For
                // example, a down at 0 ms and an up at 300 ms close the dialog, while an up at 800
                // ms does not.
                if (state != 1 && System.currentTimeMillis() - exitDialog.lastBackTime > 500) {
                    exitDialog.lastBackTime = -1L;
                    exitDialog.backState = -1;
                    return true;
                }
                exitDialog.dismiss();
                ExitDialog.ExitListener exitListener = exitDialog.listener;
                // The listener must be a CameraBackListener; any other ExitListener makes the cast
                // below throw.
                if (exitListener != null) {
                    ((CameraBackListener) exitListener).activity.finish();
                }
                exitDialog.backState = -1;
            }
        }
        // Every back-key event is consumed, so the dialog's default back handling never runs.
        return true;
    }
}
