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

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object obj) {
        Intrinsics.checkNotNullParameter((TextView) obj, "it");
        // Needs a checked button: ids are array indexes, and -1 (none checked) is not a valid
        // index.
        this.listener.onValueSet(this.values[this.binding.rgChoices.getCheckedRadioButtonId()]);
        AppCompatDialog dialogInterface = this.dialog.dialog;
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
        return Unit.INSTANCE;
    }
}
