/*
 * Logs every banner ad event to EventLogger and relays some of them to the holder's listener. Each
 * log entry starts with the holder's label, followed by a colon and the event name. Clicks, load
 * failures and impressions are passed on to holder.listener when it is set. Close, load and open
 * events are only logged.
 */
package app.ads;

import android.app.Activity;

import app.consent.request.AdLoadError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import promoter.sdk.core.event.EventLogger;

public final class BannerAdListener extends AdListener {
    public final AdManagerBanner holder;
    public final Activity activity;

    public BannerAdListener(AdManagerBanner holder, Activity activity) {
        super();
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        EventLogger.getInstance().log(this.activity, holder.label + ":onAdClicked");
        // The listener may be unset, so each forwarded event checks for null first.
        if (holder.listener != null) {
            holder.listener.onAdClicked(this.activity);
        }

    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        EventLogger.getInstance().log(this.activity, holder.label + ":onAdClosed");
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        // The logged text and the AdLoadError text are built the same way, so both read
        // "<label>:onAdFailedToLoad errorCode:<code> -> <message>".
        EventLogger.getInstance().log(this.activity, holder.label + ":onAdFailedToLoad errorCode:" + loadAdError.getCode() + " -> " + loadAdError.getMessage());
        if (holder.listener != null) {
            holder.listener.onAdLoadFailed(this.activity, new AdLoadError(holder.label + ":onAdFailedToLoad errorCode:" + loadAdError.getCode() + " -> " + loadAdError.getMessage()));
        }

    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        EventLogger.getInstance().log(this.activity, holder.label + ":onAdImpression");
        if (holder.listener != null) {
            holder.listener.onAdImpression(this.activity);
        }

    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        EventLogger.getInstance().log(this.activity, holder.label + ":onAdLoaded");
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        EventLogger.getInstance().log(this.activity, holder.label + ":onAdOpened");
    }
}
