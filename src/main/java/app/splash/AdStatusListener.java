/*
 * Reacts to full-screen ad events on the splash screen. Ordinal 0 or 1 cancels the activity's wait
 * timer and moves the activity to its ready state, ordinal 3 continues without an ad, and any
 * other event is only logged.
 */
package app.splash;

import android.os.CountDownTimer;

import app.ads.helper.FullScreenAdHelper;
import app.lifecycle.Callback;
import app.lifecycle.log.LogUtils;

import com.pridenix.camerax.max.splash.SplashCamera14Activity;

public final class AdStatusListener implements Callback {
    public final SplashCamera14Activity activity;

    public AdStatusListener(SplashCamera14Activity splashCamera14Activity) {
        this.activity = splashCamera14Activity;
    }

    @Override // app.lifecycle.Callback
    public final void onResult(Object result) {
        FullScreenAdHelper.AdEvent adEvent = (FullScreenAdHelper.AdEvent) result;
        LogUtils.logDebug("SplashCamera14Activity", "adStatus=" + adEvent);
        // Branches on the enum constant's position, so reordering AdEvent's constants changes
        // which event takes each branch.
        int ordinal = adEvent.ordinal();
        if (ordinal != 0 && ordinal != 1) {
            if (ordinal == 3) {
                activity.proceedWithoutAd();
            }
        } else {
            try {
                CountDownTimer timer = activity.timer;
                if (timer != null) {
                    timer.cancel();
                }
            } catch (Exception e) {
                LogUtils.logException("SplashCamera14Activity", adEvent + ": Exception when finish countDownTimer!", e, true);
            } finally {
                activity.showReadyState();
            }
        }
    }
}
