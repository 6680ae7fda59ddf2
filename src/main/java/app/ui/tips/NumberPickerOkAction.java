package app.ui.tips;

import android.widget.TextView;

import f.b.c.p_2;

import l.p.b.l_2;
import app.util.collections.h_2;
import app.util.collections.i_2;

import app.ui.binding2.PickerBinding;

/**
 * 对数值框的确认点击事件
 */
public final class NumberPickerOkAction extends i_2 implements l_2 {
    /**
     * Reports the picker's displayed text, not its index, then dismisses the sheet.
     */
    public final OnValueSetListener listener;
    public final PickerBinding binding;
    public final NumberPickerDialog dialog;

    public NumberPickerOkAction(OnValueSetListener onValueSetListener, PickerBinding pickerBinding, NumberPickerDialog numberPickerDialog) {
        super(1);
        this.listener = onValueSetListener;
        this.binding = pickerBinding;
        this.dialog = numberPickerDialog;
    }

    @Override // l.p.b.l_2
    public Object n(Object obj) {
        h_2.f((TextView) obj, "it");
        OnValueSetListener onValueSetListener = this.listener;
        String contentByCurrValue = this.binding.picker.getContentByCurrValue();
        h_2.e(contentByCurrValue, "picker.contentByCurrValue");
        // Never null: NumberPickerDialog checks the listener before building this action.
        onValueSetListener.onValueSet(contentByCurrValue);
        p_2 dialogInterface = this.dialog.dialog;
        if (dialogInterface != null) {
            // Dismiss comes after the callback, so the callback runs while the sheet is still
            // showing.
            dialogInterface.dismiss();
        }
        return l.l_2.a;
    }
}
