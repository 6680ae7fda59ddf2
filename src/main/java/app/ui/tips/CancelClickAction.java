/*
 * Click handler that ConfirmDialog attaches to its negative button. As a one-argument Kotlin
 * function it receives the clicked TextView and reports BUTTON_NEGATIVE to an optional listener
 * together with the shown AlertDialog. It then dismisses that dialog.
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
 * 点击取消的处理
 */
public final class CancelClickAction extends Lambda implements Function1 {
    public final ConfirmDialog dialog;
    public final DialogInterface.OnClickListener listener;

    public CancelClickAction(DialogInterface.OnClickListener listener, ConfirmDialog dialog) {
        super(1);
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object obj) {
        Intrinsics.checkNotNullParameter((TextView) obj, "it");
        if (listener != null) {
            // The listener runs before dismiss, so it still sees the dialog showing. ConfirmDialog
            // builds this action with a null listener, so there a cancel click only dismisses.
            listener.onClick(this.dialog.dialog, DialogInterface.BUTTON_NEGATIVE);
        }
        // Read from the ConfirmDialog at click time, because its dialog field is assigned only
        // after the buttons are wired.
        AppCompatDialog shownDialog = this.dialog.dialog;
        if (shownDialog != null) {
            shownDialog.dismiss();
        }
        return Unit.INSTANCE;
    }
}
