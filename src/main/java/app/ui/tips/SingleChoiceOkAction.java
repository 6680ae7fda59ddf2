package app.ui.tips;

import android.widget.TextView;

import f.b.c.p_2;

import l.p.b.l_2;
import app.util.collections.h_2;
import app.util.collections.i_2;

import app.ui.binding2.OptionsBinding;

/**
 * 单选对话框的确认点击事件，回调选中项。
 */
public final class SingleChoiceOkAction extends i_2 implements l_2 {
    /**
     * Maps the checked radio id back to its string and reports it, then dismisses the sheet.
     */
    public final OnValueSetListener listener;
    public final String[] values;
    public final OptionsBinding binding;
    public final SingleChoiceDialog dialog;

    public SingleChoiceOkAction(OnValueSetListener onValueSetListener, String[] strArr, OptionsBinding optionsBinding, SingleChoiceDialog singleChoiceDialog) {
        super(1);
        this.listener = onValueSetListener;
        this.values = strArr;
        this.binding = optionsBinding;
        this.dialog = singleChoiceDialog;
    }

    @Override // l.p.b.l_2
    public Object n(Object obj) {
        h_2.f((TextView) obj, "it");
        // Needs a checked button: ids are array indexes, and -1 (none checked) is not a valid
        // index.
        this.listener.onValueSet(this.values[this.binding.rgChoices.getCheckedRadioButtonId()]);
        p_2 dialogInterface = this.dialog.dialog;
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
        return l.l_2.a;
    }
}
