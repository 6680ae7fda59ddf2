/*
 * Passes FullScreenAdHelper's show result to the splash activity it was built with, choosing
 * between setting pendingSkip and calling proceedWithoutAd.
 */
package app.splash;

import app.ads.helper.FullScreenAdHelper;

import com.pridenix.camerax.max.splash.SplashCamera14Activity;

public final class WelcomeAdShowListener implements FullScreenAdHelper.AdShowListener {
    /**
     * Both outcomes act on this activity; the listener stores nothing else.
     */
    public final SplashCamera14Activity activity;

    public WelcomeAdShowListener(SplashCamera14Activity splashCamera14Activity) {
        this.activity = splashCamera14Activity;
    }

    @Override // app.ads.helper.FullScreenAdHelper.AdShowListener
    public final void onResult(boolean shown) {
        // true only records that the ad is showing and does not proceed here. false means no ad,
        // so the splash continues at once.
        if (shown) {
            activity.pendingSkip = true;
        } else {
            activity.proceedWithoutAd();
        }
    }
}
