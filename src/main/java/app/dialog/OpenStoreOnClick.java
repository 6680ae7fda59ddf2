package app.dialog;

import app.core.CameraUtils;
import app.analytics.AnalyticsHelper;

import f.b.c.p_2;

import l.p.b.l_2;

/**
 * Closes the rate dialog, logs the click, then opens the store page at the config's storeUrl.
 */
public final class OpenStoreOnClick extends l.p.c.i_2 implements l_2 {
    public final RateDialogConfig holder;

    public OpenStoreOnClick(RateDialogConfig rateDialogConfig) {
        super(1);
        this.holder = rateDialogConfig;
    }

    @Override // l.p.b.l_2
    public Object n(Object obj) {
        p_2 dialog = this.holder.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        // Logged before the store is opened, so the event is recorded even if the app leaves the
        // foreground.
        AnalyticsHelper.logFirstLevelEvent$default(AnalyticsHelper.INSTANCE, "Rate_Feedback_AD", "AD_gallery_download", null, null, 0L, 28);
        CameraUtils.goToMarket2(this.holder.activity, this.holder.storeUrl);
        return l.l_2.a;
    }
}
