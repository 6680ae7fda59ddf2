package app.ads;

import android.app.Activity;

import app.consent.log.EventLogger;
import app.consent.request.AdLoadError;
import g.g.b.c.a.m_2;

/**
 * Forwards interstitial load results to the holder's listener and logs each one under the holder's
 * name.
 */
public final class InterstitialAdCallback extends g.g.b.c.a.t.c {
    public final AdManagerInterstitial holder;
    public final Activity activity;

    public InterstitialAdCallback(AdManagerInterstitial holder, Activity activity) {
        super();
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(m_2 loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        if (AdManagerInterstitial.getListener(holder) != null) {
            // The error text reads "<name>:onAdFailedToLoad errorCode:<a> -> <b>".
            AdManagerInterstitial.getListener(holder).onAdLoadFailed(this.activity, new AdLoadError(holder.name + ":onAdFailedToLoad errorCode:" + loadAdError.a + " -> " + loadAdError.b));
        }

        EventLogger.getInstance().log(this.activity, holder.name + ":onAdFailedToLoad");
    }

    @Override
    public void onAdLoaded(Object loaded) {
        g.g.b.c.a.t.b interstitialAd = (g.g.b.c.a.t.b) loaded;
        super.onAdLoaded(interstitialAd);
        // The ad is stored before the listener is told, so the listener can already read it from
        // the holder.
        this.holder.loadedAd = (interstitialAd);
        AdManagerInterstitial.getListener(holder).onAdLoaded(this.activity, null);
        g.g.b.c.a.z.a loadedAd = holder.loadedAd;
        if (loadedAd != null) {
            // The full-screen listener wraps this callback so later events can reach the same
            // holder.
            loadedAd.e(new AdManagerListener(this));
        }

        EventLogger.getInstance().log(this.activity, holder.name + ":onAdLoaded");
    }
}
