package app.permission.dialog;

import android.app.Activity;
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
public final class PermissionGuideDialog2 {
    public final Activity activity;
    public final int iconRes;
    public final int titleRes;
    public final int titleSizeRes;
    public final int contentRes;
    public final String logData;
    public BaseBottomSheetDialog dialog;

    /**
     * All resource ids must be valid: icon, title, title size and content are applied without null
     * or zero checks.
     */
    public PermissionGuideDialog2(Activity activity2, int iconRes2, int titleRes2, int titleSizeRes2, int contentRes2, String logData2) {
        Intrinsics.checkNotNullParameter(activity2, "activity");
        Intrinsics.checkNotNullParameter(logData2, "logData");
        this.activity = activity2;
        this.iconRes = iconRes2;
        this.titleRes = titleRes2;
        this.titleSizeRes = titleSizeRes2;
        this.contentRes = contentRes2;
        this.logData = logData2;
        View view = LayoutInflater.from(activity2).inflate(R.layout.dialog_permission_guide, null);
        ((ImageView) view.findViewById(R.id.iv_mark)).setImageResource(iconRes2);
        TextView textView = (TextView) view.findViewById(R.id.tv_title);
        textView.setText(titleRes2);
        // Unit 0 is pixels, matching getDimensionPixelSize. A scaled unit here would scale the
        // size a second time.
        textView.setTextSize(0, (float) textView.getResources().getDimensionPixelSize(titleSizeRes2));
        ((TextView) view.findViewById(R.id.tv_content)).setText(contentRes2);
        final class GoSettingsAction extends Lambda<Unit> implements Function1<View, Unit> {
            GoSettingsAction() {
                super(1);
            }

            @Override
            public Unit invoke(View clicked) {
                // The sheet is closed and the event logged before leaving for settings.
                BaseBottomSheetDialog current = PermissionGuideDialog2.this.dialog;
                if (current != null) {
                    current.dismiss();
                }
                String data = PermissionGuideDialog2.this.logData;
                Intrinsics.checkNotNullParameter(data, "data");
                // The event label combines logData with "_GoSettings", so each caller's logData
                // tells the clicks apart.
                AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, "Permissions", "PerRequire_GoSettings_click", StringUtils.concatTwo(data, "_GoSettings"), null, 0L, 24);
                PermissionHandler.openAppSettings(PermissionGuideDialog2.this.activity);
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
                BaseBottomSheetDialog current = PermissionGuideDialog2.this.dialog;
                if (current != null) {
                    current.dismiss();
                }
                return Unit.INSTANCE;
            }
        }
        CommonUtils.setDelayedClickListener(view.findViewById(R.id.btn_cancel), 600L, new CancelAction());
        BaseBottomSheetDialog sheet = new BaseBottomSheetDialog(activity2, 0);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        sheet.showSheet(false, false, view, false, 49);
        this.dialog = sheet;
    }
}
