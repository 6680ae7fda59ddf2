/*
 * Handles key presses on the permission guide dialog: the back key finishes the activity the
 * dialog reports, and other keys pass through unhandled.
 */
package app.permission.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

import app.lifecycle.log.LogUtils;

import kotlin.jvm.internal.Intrinsics;

public final class PermissionBackKeyListener implements DialogInterface.OnKeyListener {
    public final PermissionGuideDialog dialog;

    public PermissionBackKeyListener(PermissionGuideDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        LogUtils.logDebug("PermissionGuide1Dialog", "keyCode=" + keyCode);
        // Back closes the dialog and finishes the hosting activity
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            // Returning false lets the dialog handle every other key as usual.
            return false;
        }
        Activity activity = dialog.getActivity();
        if (activity != null) {
            activity.finish();
        }
        // Back is consumed even when no activity is available.
        return true;
    }
}
