/*
 * Shows a scrollable radio list of the app's display languages in a dialog, with the saved
 * language pre-checked. The constructor inflates a layout whose root is the scroll view and adds
 * one RadioButton per entry of LocaleUtils.LANGUAGE_NAMES. Each button gets a LanguageSelectAction
 * bound to its index. That action saves the choice, dismisses this dialog through the dialog
 * field, and either calls the stored onClickListener or restarts the app. The dialog is shown and
 * sized inside the constructor.
 */
package app.ui.tips;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;

import com.pridenix.camerax.max.R;

import kotlin.jvm.internal.Intrinsics;

import app.ui.binding2.RadioScrollBinding;
import app.lifecycle.LocaleUtils;
import app.image.CommonUtils;

/**
 * 切换语言的弹出框
 */
public final class LanguageDialog {
    
    /**
     * Set only at the end of the constructor; LanguageSelectAction reads it to dismiss the dialog.
     */
    public AlertDialog dialog;
    public final RadioScrollBinding binding;
    public final NestedScrollView root;
    /**
     * Called by LanguageSelectAction only when the picked language equals the current one.
     */
    public final View.OnClickListener onClickListener;

    /**
     * 创建一个对话框
     * @param activity 层级
     * @param onClickListener 点击事件
     */
    public LanguageDialog(Activity activity, View.OnClickListener onClickListener) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(onClickListener, "onClickListener");
        this.onClickListener = onClickListener;
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_change_language, null, false);
        RadioGroup group = view.findViewById(R.id.rgChoices);
        // Only the radio group is looked up; the root itself is cast directly below.
        if (group == null) {
            String resourceName = view.getResources().getResourceName(R.id.rgChoices);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The inflated root is the NestedScrollView, and it fills both the root slot and the
        // scroll-view slot of the binding.
        NestedScrollView scrollView = (NestedScrollView) view;
        RadioScrollBinding binding = new RadioScrollBinding(scrollView, group, scrollView);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(activity.layoutInflater, null, false)");
        this.binding = binding;
        NestedScrollView nestedScrollView = binding.rootView;
        Intrinsics.checkNotNullExpressionValue(nestedScrollView, "binding.root");
        this.root = nestedScrollView;
        String[] langList = LocaleUtils.LANGUAGE_NAMES;
        Intrinsics.checkNotNullExpressionValue(langList, "LANG_LIST");
        int index = 0;
        for (String name : langList)
        {
            int next = index + 1;
            RadioGroup radioGroup = this.binding.rgChoices;
            Context context = radioGroup.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "rgChoices.context");
            Intrinsics.checkNotNullExpressionValue(name, "s");
            RadioButton radioButton = new RadioButton(context);
            // Button id equals the index in LANGUAGE_NAMES, which lets check(savedIndex) and the click
            // position line up.
            radioButton.setId(index);
            radioButton.setLayoutParams(new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // 20 dp of horizontal and 13 dp of vertical padding, read as pixel sizes from
            // dimension resources.
            radioButton.setPadding(context.getResources().getDimensionPixelSize(R.dimen.dp_20), context.getResources().getDimensionPixelSize(R.dimen.dp_13), context.getResources().getDimensionPixelSize(R.dimen.dp_20), context.getResources().getDimensionPixelSize(R.dimen.dp_13));
            radioButton.setTextAppearance(R.style.ChangeLanguageRadioButtonTextAppearance);
            radioButton.setText(name);
            radioButton.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            // Each button gets its own action that captures its index, which becomes the position
            // saved to preferences.
            CommonUtils.setDelayedClickListener(radioButton, 600L, new LanguageSelectAction(index, this, activity));
            // Inserted at its own index, so child order matches LANGUAGE_NAMES order.
            radioGroup.addView(radioButton, index);
            index = next;
        }
        // Saved index must follow LANGUAGE_NAMES order to select the right button.
        this.binding.rgChoices.check(LocaleUtils.getSavedLanguageIndex());
        // Uses the default dialog theme, and the background is made transparent so only the
        // inflated layout's own background shows.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(this.root);
        AlertDialog alertDialog = builder.create();
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        // Sizing is done after show(). On a 1080 × 2400 px screen, the width is 1080 × 0.872 =
        // 941.76, truncated to 941 px, and the height is 2400 × 0.8875 = 2130 px.
        alertDialog.show();
        Intrinsics.checkNotNullExpressionValue(alertDialog, "");
        int width = (int) (alertDialog.getContext().getResources().getDisplayMetrics().widthPixels * 0.872);
        int height = (int) (alertDialog.getContext().getResources().getDisplayMetrics().heightPixels * 0.8875);
        Intrinsics.checkNotNullParameter(alertDialog, "<this>");
        Window window2 = alertDialog.getWindow();
        WindowManager.LayoutParams layoutParams = null;
        if (window2 != null) {
            layoutParams = window2.getAttributes();
        }
        if (layoutParams != null) {
            layoutParams.width = width;
        }
        if (layoutParams != null) {
            layoutParams.height = height;
        }
        Window window3 = alertDialog.getWindow();
        if (window3 != null) {
            if (!(layoutParams instanceof WindowManager.LayoutParams)) {
                layoutParams = null;
            }
            // The adjusted attributes are written back, so the new width and height take effect on
            // the shown window.
            window3.setAttributes(layoutParams);
        }
        this.dialog = alertDialog;
    }
}
