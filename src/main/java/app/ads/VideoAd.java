package app.ads;

import promoter.sdk.ads.mediation.ADMediation;

/**
 * Mediation entry for video ads whose tag is "AdManagerVideo", an "@", then formatId applied to
 * suffix, which starts empty.
 */
public final class VideoAd extends ADMediation {
    public String suffix= "";
    public final String typeName;

    public VideoAd() {
        this.typeName = "AdManagerVideo";
    }

    @Override
    public String getTag() {
        return this.typeName + "@" + this.formatId(this.suffix);
    }
}
