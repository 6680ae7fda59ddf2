/*
 * Shows a bottom sheet with an intro text, a NumberPickerView and an OK button. The constructor
 * inflates the layout, checks the three required views, and fills the picker with the given
 * display strings and starting value. It attaches NumberPickerOkAction to OK. That action reads
 * the picker's current text, passes it to the OnValueSetListener, and dismisses the sheet through
 * this object's dialog field, which is set once the sheet is shown.
 */
package app.ui.tips;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridenix.camerax.max.R;
import com.pridenix.camerax.max.widget.NumberPickerView;

import kotlin.jvm.internal.Intrinsics;

import app.ui.binding2.PickerBinding;
import app.base.BaseBottomSheetDialog;
import app.image.CommonUtils;

/**
 * 对数字表单进行显示
 */
public final class NumberPickerDialog {
    public BaseBottomSheetDialog dialog;
    public final PickerBinding binding;
    public final LinearLayout root;

    public NumberPickerDialog(Activity activity, int textId, String[] displayedValues, int currValue, OnValueSetListener onValueSetListener) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(displayedValues, "displayedValues");
        Intrinsics.checkNotNullParameter(onValueSetListener, "onValueSetListener");
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_number_picker, null, false);
        // Holds the id about to be looked up, so a failed lookup reports the first missing view.
        int missingId = R.id.intro;
        TextView intro = view.findViewById(R.id.intro);
        if (intro != null) {
            missingId = R.id.ok;
            TextView ok = view.findViewById(R.id.ok);
            if (ok != null) {
                missingId = R.id.picker;
                NumberPickerView picker = view.findViewById(R.id.picker);
                if (picker != null) {
                    PickerBinding binding = new PickerBinding((LinearLayout) view, intro, ok, picker);
                    Intrinsics.checkNotNullExpressionValue(binding, "inflate(activity.layoutInflater, null, false)");
                    this.binding = binding;
                    LinearLayout linearLayout = this.binding.rootView;
                    Intrinsics.checkNotNullExpressionValue(linearLayout, "binding.root");
                    this.root = linearLayout;
                    this.binding.intro.setText(textId);
                    // The picker works on the displayed strings; the text reported on OK is one of
                    // these entries, not an index.
                    this.binding.picker.setDisplayedValues(displayedValues, currValue, false);
                    // The 600 ms delayed-click wrapper calls the OK action, which needs both the
                    // binding, for the picker, and this object, for the sheet.
                    CommonUtils.setDelayedClickListener(this.binding.ok, 600L, new NumberPickerOkAction(onValueSetListener, this.binding, this));
                    BaseBottomSheetDialog sheet = new BaseBottomSheetDialog(activity, 0);
                    // The sheet is shown here, before dialog is assigned; the OK action reads the
                    // field only when tapped.
                    sheet.showSheet(true, true, this.root, false, 49);
                    this.dialog = sheet;
                    return;
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
