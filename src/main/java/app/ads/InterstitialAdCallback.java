/*
 * Load callback for an interstitial ad that reports the outcome to the holder's listener and to
 * EventLogger. On failure, the listener is told first when it is set, and then the failure is
 * logged. On success, the ad is stored in the holder, the listener is notified with no error, a
 * paid-event listener is attached, and the load is logged.
 */
package app.ads;

import android.app.Activity;

import app.consent.request.AdLoadError;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import promoter.sdk.core.event.EventLogger;

public final class InterstitialAdCallback extends AdManagerInterstitialAdLoadCallback {
    public final AdManagerInterstitial holder;
    public final Activity activity;

    public InterstitialAdCallback(AdManagerInterstitial holder, Activity activity) {
        super();
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        if (holder.listener != null) {
            // The error text reads "<name>:onAdFailedToLoad errorCode:<code> -> <message>".
            holder.listener.onAdLoadFailed(this.activity, new AdLoadError(holder.name + ":onAdFailedToLoad errorCode:" + loadAdError.getCode() + " -> " + loadAdError.getMessage()));
        }

        // Only the event name is logged here, without the error code and message.
        EventLogger.getInstance().log(this.activity, holder.name + ":onAdFailedToLoad");
    }

    @Override
    public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
        super.onAdLoaded(interstitialAd);
        // The ad is stored before the listener is told, so the holder already has it when the
        // listener's onAdLoaded runs.
        this.holder.loadedAd = (interstitialAd);
        holder.listener.onAdLoaded(this.activity, null);
        // Reads the ad back from the holder field, which is typed as the base InterstitialAd.
        InterstitialAd loadedAd = holder.loadedAd;
        if (loadedAd != null) {
            loadedAd.setOnPaidEventListener(new AdManagerListener(this));
        }

        EventLogger.getInstance().log(this.activity, holder.name + ":onAdLoaded");
    }
}
