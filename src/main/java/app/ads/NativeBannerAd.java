package app.ads;

import app.consent.request.adapter.BannerAdapter;

public final class NativeBannerAd extends BannerAdapter {
    public String suffix= "";
    public final String typeName;

    public NativeBannerAd() {
        String name ="AdManagerNativeBanner";
        this.typeName = name;
    }

    @Override
    public String getTag() {
        // The tag is the type name, "@", then formatId of the suffix, which starts empty.
        return this.typeName + "@" + this.formatId(this.suffix);
    }
}
