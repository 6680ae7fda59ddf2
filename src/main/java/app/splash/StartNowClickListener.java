/*
 * Handles the start-now tap on the splash screen. It logs an analytics event, then either shows
 * the welcome full-screen ad, waits for the ad with a countdown that drives the progress bar, or
 * goes on without an ad. The wait length comes from the stored ad_welcome_wait_time preference and
 * is clamped to 3 to 10 seconds. It shares the activity's ready flag, timer, progressBar and
 * statusText with WaitCountDownTimer and AdStatusListener, which end the wait.
 */
package app.splash;

import android.os.CountDownTimer;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.pridenix.camerax.max.R;
import com.pridenix.camerax.max.splash.SplashCamera14Activity;

import app.ads.helper.FullScreenAdHelper;
import app.ads3.NewUserAdHelper;
import app.analytics.AnalyticsHelper;
import promoter.sdk.core.consent.PrefsHelper;
import app.image.CommonUtils;
import app.lifecycle.log.LogUtils;

public final class StartNowClickListener implements View.OnClickListener {
    public final SplashCamera14Activity activity;

    public StartNowClickListener(SplashCamera14Activity splashCamera14Activity) {
        this.activity = splashCamera14Activity;
    }

    @Override
    public final void onClick(View view) {
        // ready together with disabling the view makes this flow run only once, even on
        // repeated taps.
        if (!activity.ready) {
            activity.ready = true;
            view.setClickable(false);
            AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, "Permissions", "StarNow_click", null, null, 0L, 28);
            // If the ad is off, or loaded but expired, go straight to proceedWithoutAd(). If it is
            // loaded and fresh, show it. If it is not loaded, wait on a timer.
            if (!CommonUtils.isWelcomeAdEnabled(activity)) {
                LogUtils.logDebug("SplashCamera14Activity", "Welcome full ad is close.");
            } else {
                FullScreenAdHelper adHelper = NewUserAdHelper.Companion.getInstance();
                if (adHelper.isLoaded()) {
                    if (!adHelper.isExpired(activity)) {
                        activity.showAd();
                        return;
                    }
                } else {
                    LottieAnimationView loadingView = activity.findViewById(R.id.loading_view);
                    loadingView.playAnimation();
                    loadingView.setVisibility(View.VISIBLE);
                    // Both views must be set before the timer starts, because WaitCountDownTimer's
                    // onTick writes to them.
                    activity.progressBar = activity.findViewById(R.id.pb_progress_hor);
                    activity.statusText = activity.findViewById(R.id.tv_start_now);
                    // An empty or unparsable value falls back to 6000 ms. For example, "2000"
                    // parses to 2000, which the clamp raises to 3000, and "15000" is lowered to
                    // 10000.
                    String waitTime = PrefsHelper.getString("ad_welcome_wait_time", "");
                    long waitMillis;
                    try {
                        if (!waitTime.isEmpty()) {
                            waitMillis = Long.parseLong(waitTime);
                        } else {
                            waitMillis = 6000L;
                        }
                    } catch (Exception e) {
                        LogUtils.logException("ABTestHelper", "Failed to getAdWelcomeWaitTime!", e, true);
                        waitMillis = 6000L;
                    }
                    // Keep the wait between 3 and 10 seconds
                    if (waitMillis < 3000L) {
                        waitMillis = 3000L;
                    } else if (waitMillis > 10000L) {
                        waitMillis = 10000L;
                    }
                    // Stored on the activity so AdStatusListener can cancel it when an ad event
                    // arrives. It ticks every 100 ms, and totalMillis equals the duration, so
                    // progress runs from 0 to 100.
                    CountDownTimer timer = activity.timer = new WaitCountDownTimer(activity, waitMillis, 100L, waitMillis);
                    try {
                        timer.start();
                        return;
                    } catch (Exception e) {
                        // If the timer cannot start, control falls through to proceedWithoutAd so
                        // the screen is not left waiting.
                        LogUtils.logException("SplashCamera14Activity", "Exception when start countDownTimer!", e, true);
                    }
                }
            }
            // Reached when the welcome ad is disabled, when the ad is loaded but expired, or when
            // the timer failed to start.
            activity.proceedWithoutAd();
        }
    }
}
