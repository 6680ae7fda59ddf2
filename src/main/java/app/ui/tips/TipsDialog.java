/*
 * Builds and immediately shows a tips dialog from a title and message resource when constructed.
 * The constructor inflates the layout binding, fills the title and message views, attaches a
 * debounced OK listener, then creates, shows and sizes the AlertDialog. Clicking OK dismisses the
 * dialog and saves the checkbox state as a boolean under the preference key passed in.
 */
package app.ui.tips;

import android.app.Activity;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pridenix.camerax.max.R;

import app.image.CommonUtils;
import app.lifecycle.SpUtils;
import app.ui.binding2.DialogTipsBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class TipsDialog {
    public final Activity activity;
    public final DialogTipsBinding binding;
    public final ConstraintLayout root;
    /**
     * Assigned only at the end of the constructor, after show(), so a click arriving before then
     * finds null and skips dismissing.
     */
    public AlertDialog dialog;

    public TipsDialog(Activity activity, @StringRes int titleId, @StringRes int msgResId, String infoPreferenceKeys) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(infoPreferenceKeys, "infoPreferenceKeys");
        this.activity = activity;
        DialogTipsBinding binding = DialogTipsBinding.inflate(activity.getLayoutInflater(), null, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(activity.layoutInflater, null, false)");
        this.binding = binding;
        ConstraintLayout root = binding.root;
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        this.root = root;
        binding.tvTitle.setText(titleId);
        binding.tvMessage.setText(msgResId);

        // Dismisses the dialog and stores the checkbox state under the given key
        final class DismissClickListener extends Lambda implements Function1 {
            DismissClickListener() {
                super(1);
            }

            @Override // kotlin.jvm.functions.Function1
            public Object invoke(Object it) {
                Intrinsics.checkNotNullParameter((AppCompatTextView) it, "it");
                // Read from the outer field at click time, because the listener is registered
                // before the dialog exists.
                AppCompatDialog shownDialog = TipsDialog.this.dialog;
                if (shownDialog != null) {
                    shownDialog.dismiss();
                }
                // Runs even when no dialog was dismissed, storing whatever the checkbox currently
                // shows.
                SpUtils.getDefault().putBoolean(infoPreferenceKeys, binding.cbShow.isChecked(), false);
                return Unit.INSTANCE;
            }
        }
        // 600 ms is the default debounce delay
        CommonUtils.setDelayedClickListener(binding.tvOk, 600L, new DismissClickListener());
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.MessageDialogStyle).create();
        dialog.setView(this.root);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Intrinsics.checkNotNullExpressionValue(dialog, "");
        // The width is 83% of the screen width, truncated by the int cast; for example, 1080 px
        // becomes 896.4 and then 896.
        CommonUtils.setDialogWidth(dialog, (int) (dialog.getContext().getResources().getDisplayMetrics().widthPixels * 0.83));
        this.dialog = dialog;
    }
}
