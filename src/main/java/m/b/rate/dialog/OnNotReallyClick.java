/*
 * Handles the ask sheet's negative button. It logs the click and a feedback show, opens the
 * feedback screen, then dismisses the sheet in the shared DialogHolder if one has been stored.
 */
package m.b.rate.dialog;

import android.app.Activity;

import androidx.appcompat.app.AppCompatDialog;

import app.analytics.AnalyticsHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import lib.produce.feedback.activity.FeedbackCamera14Activity;

public final class OnNotReallyClick extends Lambda implements Function1 {
    public final Activity activity;
    public final DialogHolder owner;

    public OnNotReallyClick(Activity activity, DialogHolder dialogHolder) {
        super(1);
        this.activity = activity;
        this.owner = dialogHolder;
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object o) {
        AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, "Rate_Feedback_AD", "AskPage_click", "feedback_not really", null, 0L, 24);
        AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, "Rate_Feedback_AD", "RateFeedback_show", null, null, 0L, 28);
        // Passes 0 stars; unlike RateListener.onError, this path writes no rate_scored_last_time.
        FeedbackCamera14Activity.Companion.startFeedback(this.activity, 0);
        AppCompatDialog dialog = this.owner.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        return Unit.INSTANCE;
    }
}
