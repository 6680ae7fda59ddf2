/*
 * Holds the state of one Ad Manager interstitial for the mediation base class: a fixed name, the
 * ad unit id and placement it was requested with, and the loaded ad.
 */
package app.ads;

import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;

import promoter.sdk.ads.mediation.InterstitialMediation;

/**
 * The Ad Manager interstitial adapter: InterstitialAdCallback stores the loaded ad here and reports to
 * the SDK through listener; AdManagerListener reports its paid events.
 */
public final class AdManagerInterstitial extends InterstitialMediation {
    public final String name = "AdManagerInterstitial";
    /**
     * Starts as an empty string, not null. getTag reads it on every call, so the tag follows any
     * later change.
     */
    public String adUnitId = "";
    public String placement = "";
    public AdManagerInterstitialAd loadedAd;

    @Override
    public String getTag() {
        // The tag is the name, '@', then formatId of the ad unit id.
        return this.name + "@" + formatId(this.adUnitId);
    }
}
