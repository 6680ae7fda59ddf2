/*
 * Click handler for the rate dialog that closes the sheet if one is stored, logs an analytics
 * event, then opens the store page whose URL RateDialogConfig builds.
 */
package app.dialog;

import app.core.CameraUtils;
import app.analytics.AnalyticsHelper;

import androidx.appcompat.app.AppCompatDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class OpenStoreOnClick extends Lambda implements Function1 {
    public final RateDialogConfig holder;

    public OpenStoreOnClick(RateDialogConfig rateDialogConfig) {
        super(1);
        this.holder = rateDialogConfig;
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object obj) {
        AppCompatDialog dialog = this.holder.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        // The event is logged before goToMarket hands off to the store, so the order of these two
        // calls matters if the handoff fails.
        AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, "Rate_Feedback_AD", "AD_gallery_download", null, null, 0L, 28);
        CameraUtils.goToMarket(this.holder.activity, this.holder.storeUrl);
        return Unit.INSTANCE;
    }
}
