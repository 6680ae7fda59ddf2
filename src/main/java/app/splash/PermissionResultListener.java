package app.splash;

import app.ads.helper.FullScreenAdHelper;

import com.pridenix.camerax.max.splash.SplashCamera14Activity;

public final class PermissionResultListener implements FullScreenAdHelper.AdShowListener {
    public final SplashCamera14Activity activity;

    public PermissionResultListener(SplashCamera14Activity splashCamera14Activity) {
        this.activity = splashCamera14Activity;
    }

    @Override // app.ads.helper.FullScreenAdHelper.AdShowListener
    public final void onResult(boolean z) {
        SplashCamera14Activity activity = this.activity;
        // true only records that the ad is showing and does not proceed here. false means no ad,
        // so the splash continues at once.
        if (z) {
            activity.pendingSkip = true;
        } else {
            activity.proceedWithoutAd();
        }
    }
}
