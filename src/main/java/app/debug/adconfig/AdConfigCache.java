/*
 * Holds ad configuration strings and two flags in one lazily created shared instance. Each value
 * is read from SharedPreferences on first access and then served from memory. The config getters
 * return an empty string while the enabled flag is false, so turning that flag off hides every
 * stored config without deleting it. Other classes write the public fields directly, together with
 * the matching preference key, which keeps the cached and stored values in step.
 */
package app.debug.adconfig;

import app.lifecycle.SpUtils;

public final class AdConfigCache {
    public static final Companion Companion = new Companion();
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    public static volatile AdConfigCache instance;
    public String fullAdConfig;
    public String bannerAdConfig;
    public String cardAdConfig;
    public String rewardVideoAdConfig;
    public Boolean enabled;
    public Boolean fullscreenIsl;

    public final String getFullAdConfig() {
        if (!isEnabled()) {
            return "";
        }
        String cached = this.fullAdConfig;
        String defaultConfig = "[\"a-i-h\", \"a-i-r\",\"f-i-h\",\"vk\"]";
        // A null field means not yet loaded; while it stays non-null the preference is not read
        // again, so only writes to this field change what is returned.
        if (cached == null) {
            this.fullAdConfig = SpUtils.getDefault().prefs.getString("dps_fac", defaultConfig);
        }
        String config = this.fullAdConfig;
        // If the stored value is null, the default list is returned instead.
        return config != null ? config : defaultConfig;
    }

    public final String getCardAdConfig() {
        if (!isEnabled()) {
            return "";
        }
        String cached = this.cardAdConfig;
        String defaultConfig = "[\"a-n-h\",\"a-n-r\",\"f-n-h\",\"vk\"]";
        if (cached == null) {
            this.cardAdConfig = SpUtils.getDefault().prefs.getString("dps_cac", defaultConfig);
        }
        String config = this.cardAdConfig;
        return config != null ? config : defaultConfig;
    }

    public final boolean isFullscreenIsl() {
        Boolean cached = this.fullscreenIsl;
        if (cached == null) {
            this.fullscreenIsl = SpUtils.getDefault().prefs.getBoolean("dpb_fsisl", false);
        }
        Boolean value = this.fullscreenIsl;
        return value != null ? value.booleanValue() : false;
    }

    public final boolean isEnabled() {
        Boolean cached = this.enabled;
        if (cached == null) {
            this.enabled = SpUtils.getDefault().prefs.getBoolean("dpb_id", false);
        }
        Boolean value = this.enabled;
        // Defaults to false when the key was never written, which makes both config getters return
        // an empty string.
        return value != null ? value.booleanValue() : false;
    }

    public static final class Companion {
        private Companion() {
        }

        public final AdConfigCache getInstance() {
            AdConfigCache adConfigCache = AdConfigCache.instance;
            if (adConfigCache == null) {
                synchronized (this) {
                    adConfigCache = AdConfigCache.instance;
                    if (adConfigCache == null) {
                        adConfigCache = new AdConfigCache();
                        AdConfigCache.instance = adConfigCache;
                    }
                }
            }
            return adConfigCache;
        }
    }
}
