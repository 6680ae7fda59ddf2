package m.b.rate.dialog;

import android.app.Activity;

import f.b.c.p_2;

import app.analytics.AnalyticsHelper;

import l.p.b.l_2;
import app.util.collections.i_2;

import lib.produce.feedback.activity.FeedbackCamera14Activity;

public final class OnNotReallyClick extends i_2 implements l_2 {
    public final Activity activity;
    public final DialogHolder owner;

    public OnNotReallyClick(Activity activity, DialogHolder dialogHolder) {
        super(1);
        this.activity = activity;
        this.owner = dialogHolder;
    }

    @Override // l.p.b.l_2
    public Object n(Object o) {
        // Goes straight to feedback with code 0, skipping the rate dialog, then closes the ask
        // sheet.
        AnalyticsHelper.logFirstLevelEvent$default(AnalyticsHelper.INSTANCE, "Rate_Feedback_AD", "AskPage_click", "feedback_not really", null, 0L, 24);
        AnalyticsHelper.logFirstLevelEvent$default(AnalyticsHelper.INSTANCE, "Rate_Feedback_AD", "RateFeedback_show", null, null, 0L, 28);
        FeedbackCamera14Activity.Companion.startFeedback(this.activity, 0);
        // Null-checked because the holder is filled only after the sheet is shown.
        p_2 dialog = this.owner.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        return l.l_2.a;
    }
}
