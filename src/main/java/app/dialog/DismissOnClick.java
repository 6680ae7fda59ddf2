/*
 * Click handler for the rate dialog that closes the sheet held in RateDialogConfig.dialog, and
 * does nothing when no sheet is stored.
 */
package app.dialog;

import androidx.appcompat.app.AppCompatDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DismissOnClick extends Lambda implements Function1 {
    public final RateDialogConfig holder;

    public DismissOnClick(RateDialogConfig rateDialogConfig) {
        super(1);
        this.holder = rateDialogConfig;
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object obj) {
        AppCompatDialog dialog = this.holder.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        // Function1 requires a return value, so Unit is returned; the clicked view is ignored.
        return Unit.INSTANCE;
    }
}
