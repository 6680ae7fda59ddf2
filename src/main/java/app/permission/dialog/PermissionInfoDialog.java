/*
 * Builds and immediately opens a bottom sheet that describes a permission, with an optional icon
 * and message resource, then reports the OK tap to the caller. All the work happens in the
 * constructor: it inflates the layout, fills in the icon and text, attaches the OK action and
 * shows the sheet. The sheet is stored in dialog so the action can dismiss it.
 */
package app.permission.dialog;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.CommonUtils;

import com.pridenix.camerax.max.R;

import app.base.BaseBottomSheetDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PermissionInfoDialog {
    public final Activity activity;
    public final Integer iconRes;
    public final Integer subtitleRes;
    public final Integer contentRes;
    public final View.OnClickListener onClickListener;
    public BaseBottomSheetDialog dialog;

    public PermissionInfoDialog(Activity activity, Integer iconRes, Integer subtitleRes, Integer contentRes, View.OnClickListener onClickListener) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(onClickListener, "onClickListener");
        this.activity = activity;
        this.iconRes = iconRes;
        // The subtitle argument is not used; the field always stays null
        this.subtitleRes = null;
        this.contentRes = contentRes;
        this.onClickListener = onClickListener;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_permission_explain, null);
        // A null icon leaves whatever image the layout declares.
        if (iconRes != null) {
            ((ImageView) view.findViewById(R.id.iv_mark)).setImageResource(iconRes.intValue());
        }
        // Without a content resource, the text comes from a format string with the app name
        // resource inserted, rendered as HTML.
        if (contentRes != null) {
            ((TextView) view.findViewById(R.id.tv_content)).setText(contentRes.intValue());
        } else {
            ((TextView) view.findViewById(R.id.tv_content)).setText(Html.fromHtml(view.getResources().getString(R.string.xpro_camera_permission_format, new Object[]{view.getResources().getString(R.string.name)})));
        }
        final class OkClickAction extends Lambda<Unit> implements Function1<View, Unit> {
            OkClickAction() {
                super(1);
            }

            @Override
            public Unit invoke(View clicked) {
                BaseBottomSheetDialog current = PermissionInfoDialog.this.dialog;
                if (current != null) {
                    current.dismiss();
                }
                // Dismissal comes before the callback, so the listener runs with the sheet already
                // closing.
                PermissionInfoDialog.this.onClickListener.onClick(clicked);
                return Unit.INSTANCE;
            }
        }
        // Registered with the same 600 ms argument that PermissionExplainDialog uses for its OK
        // button.
        CommonUtils.setDelayedClickListener(view.findViewById(R.id.tv_ok), 600L, new OkClickAction());
        BaseBottomSheetDialog sheet = new BaseBottomSheetDialog(activity, 0);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        sheet.showSheet(false, false, view, false, 49);
        // Assigned only after the sheet is shown; the OK action checks for null before dismissing.
        this.dialog = sheet;
    }
}
