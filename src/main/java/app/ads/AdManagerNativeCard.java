/*
 * Holds the state of one Ad Manager native card for the mediation base class: a fixed name, the ad
 * key, the placement, layout and media settings, and the loaded native ad.
 */
package app.ads;

import com.google.android.gms.ads.nativead.NativeAd;

import promoter.sdk.ads.mediation.ADMediation;

/**
 * The Ad Manager native card adapter: NativeAdLoadHandler builds the card view from nativeAd into
 * layoutId and reports to the SDK through listener.
 */
public final class AdManagerNativeCard extends ADMediation {
    public final String name = "AdManagerNativeCard";
    /**
     * Starts as an empty string, not null. getTag reads it on every call, so the tag follows any
     * later change.
     */
    public String adKey = "";
    public String placement = "";
    public int layoutId;
    public int mediaHeight;
    public boolean skipVideoCheck;
    public NativeAd nativeAd;

    @Override
    public String getTag() {
        // The tag is the name, '@', then formatId of the ad key.
        return this.name + "@" + formatId(this.adKey);
    }
}
