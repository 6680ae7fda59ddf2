package app.dialog;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.base.BaseBottomSheetDialog;

import com.pridenix.camerax.max.R;

import app.image.CommonUtils;

import f.b.c.p_2;

import l.p.b.l_2;

/**
 * Builds and shows a one-button explanation sheet as soon as it is constructed.
 */
public final class ExplainDialog {
    public final Activity activity;
    public BaseBottomSheetDialog dialog;

    public ExplainDialog(Activity activity) {
        l.p.c.h_2.f(activity, "activity");
        this.activity = activity;
        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_explain, null);
        ((TextView) inflate.findViewById(R.id.tv_content)).setText(Html.fromHtml(inflate.getResources().getString(R.string.iap_feedback_make_sure_account)));
        CommonUtils.setOnDelayedClick(inflate.findViewById(R.id.tv_ok), (long) 0, new DismissListener(this), 1);
        BaseBottomSheetDialog baseBottomSheetDialog = new BaseBottomSheetDialog(activity, 0, 2);
        l.p.c.h_2.e(inflate, "view");
        baseBottomSheetDialog.showSheet(true, true, inflate, false, 49);
        // DismissListener null-checks this field, so a click before the assignment does nothing.
        this.dialog = baseBottomSheetDialog;
    }

    /**
     * Closes the owner's sheet when OK is clicked.
     */
    static final class DismissListener extends l.p.c.i_2 implements l_2 {
        final ExplainDialog owner;

        DismissListener(ExplainDialog explainDialog) {
            super(1);
            this.owner = explainDialog;
        }

        @Override // l.p.b.l_2
        public Object n(Object obj) {
            p_2 dialog = this.owner.dialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            return l.l_2.a;
        }
    }
}
