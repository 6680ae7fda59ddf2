/*
 * Shows a bottom sheet that explains a permission and hands the OK tap back to the caller. The
 * constructor only stores the activity and listener. Nothing appears until show() inflates the
 * layout, wires the OK button and opens the sheet. The sheet is kept in dialog so the click action
 * can close it.
 */
package app.permission.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import app.image.CommonUtils;

import com.pridenix.camerax.max.R;

import app.base.BaseBottomSheetDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PermissionExplainDialog {
    /**
     * Null until show() runs; each call replaces it with the newly opened sheet.
     */
    public BaseBottomSheetDialog dialog;
    public final Activity activity;
    public final View.OnClickListener onClickListener;

    public PermissionExplainDialog(Activity activity, View.OnClickListener onClickListener) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(onClickListener, "onClickListener");
        this.activity = activity;
        this.onClickListener = onClickListener;
    }

    public final void show() {
        View view = LayoutInflater.from(this.activity).inflate(R.layout.dialog_permission_explain1, null);
        final class OkClickAction extends Lambda<Unit> implements Function1<View, Unit> {
            OkClickAction() {
                super(1);
            }

            @Override
            public Unit invoke(View clicked) {
                BaseBottomSheetDialog current = PermissionExplainDialog.this.dialog;
                if (current != null) {
                    current.dismiss();
                }
                // The sheet is dismissed first, then the caller's listener receives the tapped OK
                // view.
                PermissionExplainDialog.this.onClickListener.onClick(clicked);
                return Unit.INSTANCE;
            }
        }
        CommonUtils.setDelayedClickListener(view.findViewById(R.id.tv_ok), 600L, new OkClickAction());
        BaseBottomSheetDialog sheet = new BaseBottomSheetDialog(this.activity, 0);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        sheet.showSheet(false, false, view, false, 49);
        // Stored only after showSheet returns; the click action checks for null before dismissing.
        this.dialog = sheet;
    }
}
