/*
 * Shows a bottom sheet thanking the user, titled with the thanks_for_loving_x string formatted
 * with the app name. The inner OkClick reads the outer dialog field, so it dismisses only once
 * show has stored the sheet; a click before that does nothing. Each show call replaces the field,
 * so OkClick then dismisses only the latest sheet.
 */
package m.b.rate.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pridenix.camerax.max.R;

import androidx.appcompat.app.AppCompatDialog;

import app.base.BaseBottomSheetDialog;

import app.image.CommonUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ThanksDialog {
    public BaseBottomSheetDialog dialog;

    public final void show(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.rate_dialog_thanks_for_good, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(context.getResources().getString(R.string.thanks_for_loving_x, context.getResources().getString(R.string.name)));
        CommonUtils.setDelayedClickListener((Button) view.findViewById(R.id.btn_ok), 600L, new OkClick());
        BaseBottomSheetDialog baseBottomSheetDialog = new BaseBottomSheetDialog(context, 0);
        baseBottomSheetDialog.showSheet(true, true, view, false, null);
        this.dialog = baseBottomSheetDialog;
    }

    public final class OkClick extends Lambda implements Function1 {
        public OkClick() {
            super(1);
        }

        @Override // kotlin.jvm.functions.Function1
        public Object invoke(Object o) {
            AppCompatDialog dialog = ThanksDialog.this.dialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            return Unit.INSTANCE;
        }
    }
}
