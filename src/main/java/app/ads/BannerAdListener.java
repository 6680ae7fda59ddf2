package app.ads;

import android.app.Activity;

import app.consent.log.EventLogger;
import app.consent.request.AdLoadError;
import g.g.b.c.a.m_2;

/**
 * Logs every banner event under the holder's name. Clicks, impressions and load failures are also
 * passed to the holder's listener, but only when one is set.
 */
public final class BannerAdListener extends g.g.b.c.a.c {
    public final CameraLaunchCallback holder;
    public final Activity activity;

    public BannerAdListener(CameraLaunchCallback holder, Activity activity) {
        super();
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        EventLogger.getInstance().log(this.activity, holder.name + ":onAdClicked");
        if (CameraLaunchCallback.getListener(holder) != null) {
            CameraLaunchCallback.getListener(holder).onAdClicked(this.activity);
        }

    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        EventLogger.getInstance().log(this.activity, holder.name + ":onAdClosed");
    }

    @Override
    public void onAdFailedToLoad(m_2 loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        // The logged text matches the message in the AdLoadError passed on, so log lines and
        // listener reports can be matched.
        EventLogger.getInstance().log(this.activity, holder.name + ":onAdFailedToLoad errorCode:" + loadAdError.a + " -> " + loadAdError.b);
        if (CameraLaunchCallback.getListener(holder) != null) {
            CameraLaunchCallback.getListener(holder).onAdLoadFailed(this.activity, new AdLoadError(holder.name + ":onAdFailedToLoad errorCode:" + loadAdError.a + " -> " + loadAdError.b));
        }

    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        EventLogger.getInstance().log(this.activity, holder.name + ":onAdImpression");
        if (CameraLaunchCallback.getListener(holder) != null) {
            CameraLaunchCallback.getListener(holder).onAdImpression(this.activity);
        }

    }

    @Override
    public void onAdLoaded() {
        // Loaded, opened and closed are only logged, never forwarded.
        super.onAdLoaded();
        EventLogger.getInstance().log(this.activity, holder.name + ":onAdLoaded");
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        EventLogger.getInstance().log(this.activity, holder.name + ":onAdOpened");
    }
}
