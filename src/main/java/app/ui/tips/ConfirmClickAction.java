/*
 * Click handler that ConfirmDialog attaches to its positive button. As a one-argument Kotlin
 * function it receives the clicked TextView and calls the caller's listener with the shown
 * AlertDialog and BUTTON_POSITIVE. It then dismisses the dialog.
 */
package app.ui.tips;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * 点击确认的处理
 */
public final class ConfirmClickAction extends Lambda implements Function1 {
    public final ConfirmDialog dialog;
    public final DialogInterface.OnClickListener listener;

    public ConfirmClickAction(DialogInterface.OnClickListener listener, ConfirmDialog dialog) {
        super(1);
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object obj) {
        Intrinsics.checkNotNullParameter((TextView) obj, "it");
        if (listener != null) {
            // The callback runs before dismiss, so the listener can still reach the open dialog
            // through the DialogInterface it is given.
            listener.onClick(this.dialog.dialog, DialogInterface.BUTTON_POSITIVE);
        }
        // Read at click time, because ConfirmDialog assigns its dialog field only after this
        // action has been created.
        AppCompatDialog shownDialog = this.dialog.dialog;
        if (shownDialog != null) {
            shownDialog.dismiss();
        }
        return Unit.INSTANCE;
    }
}
