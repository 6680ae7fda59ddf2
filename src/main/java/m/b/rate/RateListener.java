/*
 * Receives the rating dialog's outcome through Callback. onProgress logs five-star events, sets
 * the five-star flag and schedules EnableThanksRunnable. onError logs a feedback show and opens
 * the feedback screen with the given star count. Both stamp rate_scored_last_time, which holds
 * back RateDialogManager.showAskDialog until the next calendar day. The other callbacks do
 * nothing.
 */
package m.b.rate;

import android.content.Context;
import android.os.Handler;

import app.core.CameraUtils;
import app.analytics.AnalyticsHelper;

import app.callback.Callback;

import lib.produce.feedback.activity.FeedbackCamera14Activity;

public final class RateListener implements Callback {
    public final Context context;
    public final boolean isExit;
    public final boolean isOpen;

    public RateListener(boolean isOpen, boolean isExit, Context context) {
        this.isOpen = isOpen;
        this.isExit = isExit;
        this.context = context;
    }

    @Override // app.callback.Callback
    public void onError(int stars) {
        AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, "Rate_Feedback_AD", "RateFeedback_show", null, null, 0L, 28);
        RatePrefs helper = CameraUtils.createHelper(this.context);
        helper.prefs.edit().putLong("rate_scored_last_time", System.currentTimeMillis()).apply();
        FeedbackCamera14Activity.Companion.startFeedback(this.context, stars);
    }

    @Override // app.callback.Callback
    public void onFinish() {
    }

    @Override // app.callback.Callback
    public void onProgress(int stars) {
        AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, "Rate_Feedback_AD", "RateUs_5stars", null, null, 0L, 28);
        if (this.isOpen) {
            AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, "Rate_Feedback_AD", "RateUs_open_5stars", null, null, 0L, 28);
        }
        if (this.isExit) {
            AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, "Rate_Feedback_AD", "RateUs_exit_5stars", null, null, 0L, 28);
        }
        RatePrefs helper = CameraUtils.createHelper(this.context);
        helper.prefs.edit().putLong("rate_scored_last_time", System.currentTimeMillis()).apply();
        // Once this flag is set, both RateDialogManager entry points return false, and OnGoodClick
        // shows ThanksDialog instead.
        CameraUtils.createHelper(this.context).prefs.edit().putBoolean("rate_scored_five_star", true).apply();
        // new Handler() binds to the calling thread's Looper, so onProgress must run on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new EnableThanksRunnable(this.context), 200L);
    }

    @Override // app.callback.Callback
    public void onResult(String key, String value, String extraData) {
    }

    @Override // app.callback.Callback
    public void onStart() {
    }
}
