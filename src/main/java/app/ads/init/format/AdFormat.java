/*
 * Two constants, each carrying a fixed lower-case string that callers read through value rather
 * than name().
 */
package app.ads.init.format;

/**
 * The ad format of an Audience Network bid request; value is the request's "ad_format".
 */
public enum AdFormat {
    INTERSTITIAL("interstitial"),
    NATIVE("native");

    public final String value;

    AdFormat(String value) {
        this.value = value;
    }
}
