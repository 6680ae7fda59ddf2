/*
 * OK-button handler for NumberPickerDialog. It takes the text shown for the picker's current value
 * and gives it to the listener, then dismisses the bottom sheet held by the dialog object.
 */
package app.ui.tips;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.ui.binding2.PickerBinding;

/**
 * 对数值框的确认点击事件
 */
public final class NumberPickerOkAction extends Lambda implements Function1 {
    public final OnValueSetListener listener;
    public final PickerBinding binding;
    public final NumberPickerDialog dialog;

    public NumberPickerOkAction(OnValueSetListener listener, PickerBinding binding, NumberPickerDialog dialog) {
        super(1);
        this.listener = listener;
        this.binding = binding;
        this.dialog = dialog;
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object obj) {
        Intrinsics.checkNotNullParameter((TextView) obj, "it");
        // The reported value is the picker's displayed text, for example the string passed in
        // displayedValues at the current position.
        String contentByCurrValue = this.binding.picker.getContentByCurrValue();
        Intrinsics.checkNotNullExpressionValue(contentByCurrValue, "picker.contentByCurrValue");
        // The listener runs before the sheet closes and receives the string rather than a number.
        listener.onValueSet(contentByCurrValue);
        AppCompatDialog shownDialog = this.dialog.dialog;
        if (shownDialog != null) {
            shownDialog.dismiss();
        }
        return Unit.INSTANCE;
    }
}
