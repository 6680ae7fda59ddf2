/*
 * Handles the ask sheet's positive button and logs the click. If a five-star rating is recorded,
 * or RateDialog reports itself blocked, it shows ThanksDialog. Otherwise it logs a rate show and
 * opens the rating dialog with mask 12 and all flags false, so a touch outside does not cancel it.
 * This path skips the once-per-day check, though the four-argument overload still stamps
 * rate_shown_last_time. Finally it dismisses the ask sheet through the shared holder.
 */
package m.b.rate.dialog;

import android.app.Activity;

import androidx.appcompat.app.AppCompatDialog;

import app.core.CameraUtils;
import app.analytics.AnalyticsHelper;
import m.b.rate.RateDialogManager;
import m.b.rate.RatePrefs;

import rate.lib.dialog.RateDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class OnGoodClick extends Lambda implements Function1 {
    public final Activity activity;
    public final DialogHolder owner;

    public OnGoodClick(Activity activity, DialogHolder dialogHolder) {
        super(1);
        this.activity = activity;
        this.owner = dialogHolder;
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object o) {
        AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, "Rate_Feedback_AD", "AskPage_click", "feedback_good", null, 0L, 24);
        RatePrefs helper = CameraUtils.createHelper(this.activity);
        if (helper.isScoredFiveStar() || new RateDialog().isBlocked(this.activity, false)) {
            new ThanksDialog().show(this.activity);
        } else {
            AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, "Rate_Feedback_AD", "RateUs_show", null, null, 0L, 28);
            RateDialogManager.showRateDialogWithDefaults(RateDialogManager.instance, this.activity, false, false, false, 12);
        }
        // This is null until RateDialogManager stores the sheet after showing it.
        AppCompatDialog dialog = this.owner.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        return Unit.INSTANCE;
    }
}
