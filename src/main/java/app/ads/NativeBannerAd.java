/*
 * Mediation entry for native banners whose tag is "AdManagerNativeBanner", an "@", then formatId
 * applied to suffix, which starts empty.
 */
package app.ads;

import promoter.sdk.ads.mediation.ADMediation;

public final class NativeBannerAd extends ADMediation {
    public String suffix= "";
    public final String typeName;

    public NativeBannerAd() {
        this.typeName = "AdManagerNativeBanner";
    }

    @Override
    public String getTag() {
        return this.typeName + "@" + this.formatId(this.suffix);
    }
}
