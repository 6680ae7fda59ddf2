package app.ads;

import app.consent.request.adapter.VideoAdapter;

public final class VideoAd extends VideoAdapter {
    public String suffix= "";
    public final String typeName;

    public VideoAd() {
        String name = "AdManagerVideo";
        this.typeName = name;
    }

    @Override
    public String getTag() {
        // The tag is the type name, "@", then formatId of the suffix, which starts empty.
        return this.typeName + "@" + this.formatId(this.suffix);
    }
}
