/*
 * Wraps a splash-screen ad-event callback so that events arriving after the activity is finishing
 * or destroyed are handled apart. At that point an AD_LOAD records the welcome ad as missed for
 * NewUserAdHelper.showWelcomeAd and is not forwarded. An AD_CLOSED runs and clears the helper's
 * close listener and is still forwarded. Any other event goes straight to the wrapped callback.
 */
package app.ads3;

import android.app.Activity;

import app.lifecycle.Callback;

import app.lifecycle.log.LogUtils;

import app.ads.helper.FullScreenAdHelper;

import app.ads2.AdPrefs;

public final class SplashAdStatusListener implements Callback<FullScreenAdHelper.AdEvent> {
    public final Activity activity;
    public final Callback<FullScreenAdHelper.AdEvent> callback;
    public final NewUserAdHelper helper;

    public SplashAdStatusListener(Activity activity, NewUserAdHelper newUserAdHelper, Callback<FullScreenAdHelper.AdEvent> callback) {
        this.activity = activity;
        this.helper = newUserAdHelper;
        this.callback = callback;
    }

    @Override
    public void onResult(FullScreenAdHelper.AdEvent adEvent) {
        boolean isFinishing = this.activity.isFinishing() || this.activity.isDestroyed();
        if (isFinishing && adEvent == FullScreenAdHelper.AdEvent.AD_LOAD) {
            LogUtils.logDebug("SplashCamera14Activity", "showAd: SplashCamera14Activity is finishing or destroyed!");
            AdPrefs.Companion.getInstance().setWelcomeMissed(true);
            return;
        }
        if (isFinishing && adEvent == FullScreenAdHelper.AdEvent.AD_CLOSED) {
            LogUtils.logDebug("SplashCamera14Activity", "AD is Closed.");
            FullScreenAdHelper.AdCallback adCloseListener = this.helper.adCloseListener;
            if (adCloseListener != null) {
                adCloseListener.onComplete();
            }
            // Clearing it means a given close listener runs at most once.
            this.helper.adCloseListener = null;
        }
        this.callback.onResult(adEvent);
    }
}
