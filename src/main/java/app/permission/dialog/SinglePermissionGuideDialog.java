/*
 * Builds and shows a permission guide bottom sheet entirely in its constructor. The view is
 * inflated from dialog_permission_guide and filled from the four resource ids, then two click
 * actions are attached and the sheet is shown. Both actions reach the sheet only through the
 * dialog field, which is assigned after showSheet returns, so they check it for null before
 * dismissing. The OK action dismisses first, then logs an event labelled from logData, then opens
 * the app settings for the stored activity.
 */
package app.permission.dialog;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.CommonUtils;

import app.log.util.StringUtils;
import com.pridenix.camerax.max.R;

import app.analytics.AnalyticsHelper;
import app.base.BaseBottomSheetDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.camera.PermissionHandler;

/**
 * Sheet guiding the user to the app settings. It is shown from the constructor. Go-to-settings
 * logs an analytics event and opens settings; cancel only closes the sheet.
 */
public final class SinglePermissionGuideDialog {
    public final Activity activity;
    public final int iconRes;
    public final int titleRes;
    public final int titleSizeRes;
    public final int contentRes;
    /**
     * Prefix of the analytics label; it must be non-null, as the constructor and the OK action
     * both check.
     */
    public final String logData;
    public BaseBottomSheetDialog dialog;

    /**
     * All resource ids must be valid: icon, title, title size and content are applied without null
     * or zero checks.
     */
    public SinglePermissionGuideDialog(Activity activity, int iconRes, int titleRes, int titleSizeRes, int contentRes, String logData) {
        // Fails fast, with an exception naming the parameter, before any view is inflated.
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(logData, "logData");
        this.activity = activity;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.titleSizeRes = titleSizeRes;
        this.contentRes = contentRes;
        this.logData = logData;
        // Inflated without a parent, so the view is attached only when showSheet takes it.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_permission_guide, null);
        ((ImageView) view.findViewById(R.id.iv_mark)).setImageResource(iconRes);
        TextView textView = view.findViewById(R.id.tv_title);
        textView.setText(titleRes);
        // Pixels, matching getDimensionPixelSize. A scaled unit here would scale the size a second
        // time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getResources().getDimensionPixelSize(titleSizeRes));
        ((TextView) view.findViewById(R.id.tv_content)).setText(contentRes);
        // Function1 for the click helper; super(1) declares an arity of one, the clicked view.
        final class GoSettingsAction extends Lambda<Unit> implements Function1<View, Unit> {
            GoSettingsAction() {
                super(1);
            }

            @Override
            public Unit invoke(View clicked) {
                // The sheet is closed and the event logged before leaving for settings.
                BaseBottomSheetDialog current = SinglePermissionGuideDialog.this.dialog;
                if (current != null) {
                    current.dismiss();
                }
                String data = SinglePermissionGuideDialog.this.logData;
                // Repeats the constructor's check on the value read back from the field.
                Intrinsics.checkNotNullParameter(data, "data");
                // The event label combines logData with "_GoSettings", so each caller's logData
                // tells the clicks apart.
                AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, "Permissions", "PerRequire_GoSettings_click", StringUtils.concatTwo(data, "_GoSettings"), null, 0L, 24);
                // Uses the activity passed at construction, not the clicked view's context.
                PermissionHandler.openAppSettings(SinglePermissionGuideDialog.this.activity);
                return Unit.INSTANCE;
            }
        }
        CommonUtils.setDelayedClickListener(view.findViewById(R.id.btn_ok), 600L, new GoSettingsAction());
        final class CancelAction extends Lambda<Unit> implements Function1<View, Unit> {
            CancelAction() {
                super(1);
            }

            @Override
            public Unit invoke(View clicked) {
                // Cancel sends no analytics and does not open settings.
                BaseBottomSheetDialog current = SinglePermissionGuideDialog.this.dialog;
                if (current != null) {
                    current.dismiss();
                }
                return Unit.INSTANCE;
            }
        }
        CommonUtils.setDelayedClickListener(view.findViewById(R.id.btn_cancel), 600L, new CancelAction());
        BaseBottomSheetDialog sheet = new BaseBottomSheetDialog(activity, 0);
        // Asserts the inflated view is non-null before handing it to showSheet.
        Intrinsics.checkNotNullExpressionValue(view, "view");
        sheet.showSheet(false, false, view, false, 49);
        // Set last, so dialog stays null until the sheet has been shown.
        this.dialog = sheet;
    }
}
