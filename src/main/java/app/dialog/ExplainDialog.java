/*
 * Builds and immediately shows a bottom sheet that displays an HTML-formatted string resource,
 * with an OK button that closes it.
 */
package app.dialog;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.base.BaseBottomSheetDialog;

import com.pridenix.camerax.max.R;

import app.image.CommonUtils;

import androidx.appcompat.app.AppCompatDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ExplainDialog {
    public final Activity activity;
    public BaseBottomSheetDialog dialog;

    public ExplainDialog(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_explain, null);
        ((TextView) view.findViewById(R.id.tv_content)).setText(Html.fromHtml(view.getResources().getString(R.string.iap_feedback_make_sure_account)));
        // Html.fromHtml above renders the resource's markup as styled text. OK clicks go through
        // setDelayedClickListener with 600 ms, and DismissListener closes the stored sheet.
        CommonUtils.setDelayedClickListener(view.findViewById(R.id.tv_ok), 600L, new DismissListener(this));
        BaseBottomSheetDialog sheet = new BaseBottomSheetDialog(activity, 0);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        // The sheet is shown inside the constructor before dialog is assigned. The OK handler
        // reads the field only at click time, and by then it is set.
        sheet.showSheet(true, true, view, false, 49);
        this.dialog = sheet;
    }

    /**
     * Closes the owner's sheet when OK is clicked, skipping a null sheet; the clicked view
     * argument is ignored.
     */
    static final class DismissListener extends Lambda implements Function1 {
        final ExplainDialog owner;

        DismissListener(ExplainDialog explainDialog) {
            super(1);
            this.owner = explainDialog;
        }

        @Override // kotlin.jvm.functions.Function1
        public Object invoke(Object obj) {
            AppCompatDialog dialog = this.owner.dialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            return Unit.INSTANCE;
        }
    }
}
