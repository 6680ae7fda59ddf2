package app.ui.tips;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.pridenix.camerax.max.R;

import kotlin.jvm.internal.Intrinsics;

import app.ui.binding2.OptionsBinding;
import app.base.BaseBottomSheetDialog;
import app.image.CommonUtils;

/**
 * Bottom sheet with one radio button per value; only OK reports the choice.
 */
public final class SingleChoiceDialog {
    public BaseBottomSheetDialog dialog;
    public final OptionsBinding binding;
    public final ConstraintLayout root;

    /**
     * 单选对话框。点击确定后回调选中项。
     * @param activity 层级
     * @param title 标题
     * @param displayedValues 对应的选项
     * @param checkedIndex 默认的选中项，为-1时选中第一项
     * @param onValueSetListener 对应的监听器
     */
    public SingleChoiceDialog(Activity activity, int title, String[] displayedValues, int checkedIndex, OnValueSetListener onValueSetListener) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(displayedValues, "displayedValues");
        Intrinsics.checkNotNullParameter(onValueSetListener, "onValueSetListener");
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_single_choice, null, false);
        int missingId = R.id.ok;
        TextView ok = (TextView) view.findViewById(R.id.ok);
        if (ok != null) {
            missingId = R.id.rgChoices;
            RadioGroup group = (RadioGroup) view.findViewById(R.id.rgChoices);
            if (group != null) {
                missingId = R.id.scrollView;
                NestedScrollView scrollView = (NestedScrollView) view.findViewById(R.id.scrollView);
                if (scrollView != null) {
                    missingId = R.id.title;
                    TextView titleView = (TextView) view.findViewById(R.id.title);
                    if (titleView != null) {
                        OptionsBinding inflate = new OptionsBinding((ConstraintLayout) view, ok, group, scrollView, titleView);
                        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(activity.layoutInflater, null, false)");
                        this.binding = inflate;
                        ConstraintLayout constraintLayout = this.binding.rootView;
                        Intrinsics.checkNotNullExpressionValue(constraintLayout, "binding.root");
                        this.root = constraintLayout;
                        this.binding.title.setText(title);
                        int i = 0;
                        for (String str : displayedValues) {
                            RadioGroup radioGroup = this.binding.rgChoices;
                            Context context = radioGroup.getContext();
                            Intrinsics.checkNotNullExpressionValue(context, "rgChoices.context");
                            RadioButton radioButton = new RadioButton(context);
                            // Button id equals its index in displayedValues; SingleChoiceOkAction
                            // uses the checked id as that index.
                            radioButton.setId(i);
                            radioButton.setLayoutParams(new RadioGroup.LayoutParams(-1, -2));
                            radioButton.setPadding(context.getResources().getDimensionPixelSize(R.dimen.dp_16), context.getResources().getDimensionPixelSize(R.dimen.dp_8), context.getResources().getDimensionPixelSize(R.dimen.dp_16), context.getResources().getDimensionPixelSize(R.dimen.dp_8));
                            radioButton.setTextAppearance(R.style.SingleChoiceRadioButtonTextAppearance);
                            radioButton.setText(str);
                            radioButton.setTextAlignment(5);
                            // Inserted at position i so the on-screen order matches the array.
                            radioGroup.addView(radioButton, i);
                            i = i + 1;
                        }
                        // -1 selects the first entry; other indexes are passed to check() as
                        // given.
                        this.binding.rgChoices.check(checkedIndex == -1 ? 0 : checkedIndex);
                        OptionsBinding optionsBinding = this.binding;
                        // The same array goes to the OK action so checked ids map back to these
                        // strings.
                        CommonUtils.setDelayedClickListener(optionsBinding.ok, 600L, new SingleChoiceOkAction(onValueSetListener, displayedValues, optionsBinding, this));
                        BaseBottomSheetDialog baseBottomSheetDialog = new BaseBottomSheetDialog(activity, 0);
                        baseBottomSheetDialog.showSheet(true, true, this.root, false, 49);
                        this.dialog = baseBottomSheetDialog;
                        return;
                    }
                }
            }
        }
        // Reached only when ok, rgChoices, scrollView or title is missing.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
