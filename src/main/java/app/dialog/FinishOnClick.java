/*
 * Click handler for ExitDialog that finishes the activity behind the dialog's listener, which must
 * be a CameraBackListener. It does not dismiss the dialog itself and does nothing when there is no
 * listener.
 */
package app.dialog;

import android.view.View;

import app.camera.CameraBackListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FinishOnClick extends Lambda implements Function1 {
    public final ExitDialog holder;

    public FinishOnClick(ExitDialog exitDialog) {
        super(1);
        this.holder = exitDialog;
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object obj) {
        // Kotlin null check on the clicked view: a null argument throws before the activity is
        // touched.
        Intrinsics.checkNotNullParameter((View) obj, "it");
        ExitDialog.ExitListener exitListener = this.holder.listener;
        if (exitListener != null) {
            ((CameraBackListener) exitListener).activity.finish();
        }
        return Unit.INSTANCE;
    }
}
