/*
 * OK-button handler for SingleChoiceDialog. It reads the checked radio button's id, uses it as an
 * index into the option strings, and passes that string to the listener. It then dismisses the
 * dialog's bottom sheet.
 */
package app.ui.tips;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.ui.binding2.OptionsBinding;

/**
 * 单选对话框的确认点击事件，回调选中项。
 */
public final class SingleChoiceOkAction extends Lambda implements Function1 {
    public final OnValueSetListener listener;
    public final String[] values;
    public final OptionsBinding binding;
    public final SingleChoiceDialog dialog;

    public SingleChoiceOkAction(OnValueSetListener listener, String[] values, OptionsBinding binding, SingleChoiceDialog dialog) {
        super(1);
        this.listener = listener;
        this.values = values;
        this.binding = binding;
        this.dialog = dialog;
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object obj) {
        Intrinsics.checkNotNullParameter((TextView) obj, "it");
        // Works because SingleChoiceDialog sets each button id to its option index: if the third
        // button is checked, its id is 2 and values[2] is sent.
        this.listener.onValueSet(this.values[this.binding.rgChoices.getCheckedRadioButtonId()]);
        // Read at click time, because SingleChoiceDialog stores the sheet only after wiring this
        // action.
        AppCompatDialog shownDialog = this.dialog.dialog;
        if (shownDialog != null) {
            shownDialog.dismiss();
        }
        return Unit.INSTANCE;
    }
}
