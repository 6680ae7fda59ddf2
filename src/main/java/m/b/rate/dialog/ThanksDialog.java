package m.b.rate.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pridenix.camerax.max.R;

import f.b.c.p_2;

import app.base.BaseBottomSheetDialog;

import app.image.CommonUtils;

import l.p.b.l_2;
import app.util.collections.i_2;

public final class ThanksDialog {
    public BaseBottomSheetDialog dialog;

    public final void show(Context context) {
        // The title puts the app name into thanks_for_loving_x.
        View view = LayoutInflater.from(context).inflate(R.layout.rate_dialog_thanks_for_good, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(context.getResources().getString(R.string.thanks_for_loving_x, context.getResources().getString(R.string.name)));
        CommonUtils.setDelayedClickListener((Button) view.findViewById(R.id.btn_ok), 0L, new OkClick(), 1);
        BaseBottomSheetDialog baseBottomSheetDialog = new BaseBottomSheetDialog(context, 0, 2);
        BaseBottomSheetDialog.showSheetDefaults$default(baseBottomSheetDialog, true, true, view, false, null, 16, null);
        // Stored only after showing. OkClick dismisses through this field and does nothing while
        // it is null.
        this.dialog = baseBottomSheetDialog;
    }

    /**
     * An inner class, so it reads the current dialog of its enclosing ThanksDialog.
     */
    public final class OkClick extends i_2 implements l_2 {
        public OkClick() {
            super(1);
        }

        @Override // l.p.b.l_2
        public Object n(Object o) {
            p_2 dialog = ThanksDialog.this.dialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            return l.l_2.a;
        }
    }
}
