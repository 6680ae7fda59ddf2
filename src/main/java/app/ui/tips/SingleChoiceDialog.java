/*
 * Shows a bottom sheet with a title, a scrollable radio list built from the given strings, and an
 * OK button. Each option's RadioButton id is set to its index in displayedValues. The list is
 * pre-checked from checkedIndex. On OK, SingleChoiceOkAction maps the checked id back to
 * displayedValues, passes that string to the listener, and dismisses the sheet stored in dialog.
 * The sheet is shown from the constructor.
 */
package app.ui.tips;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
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

public final class SingleChoiceDialog {
    /**
     * Assigned after the sheet is shown; SingleChoiceOkAction reads it to dismiss.
     */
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
        // Tracks the id currently being looked up, so the exception below names the first view
        // that was missing.
        int missingId = R.id.ok;
        TextView ok = view.findViewById(R.id.ok);
        if (ok != null) {
            missingId = R.id.rgChoices;
            RadioGroup group = view.findViewById(R.id.rgChoices);
            if (group != null) {
                missingId = R.id.scrollView;
                NestedScrollView scrollView = view.findViewById(R.id.scrollView);
                if (scrollView != null) {
                    missingId = R.id.title;
                    TextView titleView = view.findViewById(R.id.title);
                    if (titleView != null) {
                        OptionsBinding binding = new OptionsBinding((ConstraintLayout) view, ok, group, scrollView, titleView);
                        Intrinsics.checkNotNullExpressionValue(binding, "inflate(activity.layoutInflater, null, false)");
                        this.binding = binding;
                        ConstraintLayout constraintLayout = this.binding.rootView;
                        Intrinsics.checkNotNullExpressionValue(constraintLayout, "binding.root");
                        this.root = constraintLayout;
                        this.binding.title.setText(title);
                        int i = 0;
                        for (String value : displayedValues) {
                            RadioGroup radioGroup = this.binding.rgChoices;
                            Context context = radioGroup.getContext();
                            Intrinsics.checkNotNullExpressionValue(context, "rgChoices.context");
                            RadioButton radioButton = new RadioButton(context);
                            // The id equals the option's index; SingleChoiceOkAction relies on
                            // this to turn the checked id into an index of displayedValues.
                            radioButton.setId(i);
                            radioButton.setLayoutParams(new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            // 16 dp of horizontal and 8 dp of vertical padding, read as pixel
                            // sizes.
                            radioButton.setPadding(context.getResources().getDimensionPixelSize(R.dimen.dp_16), context.getResources().getDimensionPixelSize(R.dimen.dp_8), context.getResources().getDimensionPixelSize(R.dimen.dp_16), context.getResources().getDimensionPixelSize(R.dimen.dp_8));
                            radioButton.setTextAppearance(R.style.SingleChoiceRadioButtonTextAppearance);
                            radioButton.setText(value);
                            radioButton.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                            // Added at index i, so the child order follows the array order.
                            radioGroup.addView(radioButton, i);
                            i = i + 1;
                        }
                        // A value of -1 checks the first option; any other value is used as the
                        // button id, so checkedIndex 2 checks the third string.
                        this.binding.rgChoices.check(checkedIndex == -1 ? 0 : checkedIndex);
                        // The action keeps displayedValues itself, so the reported value is the
                        // original string for the checked index.
                        CommonUtils.setDelayedClickListener(this.binding.ok, 600L, new SingleChoiceOkAction(onValueSetListener, displayedValues, this.binding, this));
                        BaseBottomSheetDialog sheet = new BaseBottomSheetDialog(activity, 0);
                        sheet.showSheet(true, true, this.root, false, 49);
                        this.dialog = sheet;
                        return;
                    }
                }
            }
        }
        // Reached only when one nested lookup failed; missingId still holds that view's id.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
