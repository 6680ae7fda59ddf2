/*
 * Gives process-wide access to a private SharedPreferences file and to two timing values from
 * remote config. Companion.getInstance creates the single AdPrefs lazily from the application
 * context. The two timing getters read strings through PrefsHelper rather than prefs and parse
 * them as milliseconds, falling back to defaults.
 */
package app.ads2;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import app.lifecycle.log.LogUtils;

import app.image.CommonUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;

import promoter.sdk.core.consent.PrefsHelper;

// 广告SP存储
public final class AdPrefs {
    public static final Singleton Companion = new Singleton(null);
    public static volatile AdPrefs instance;
    public final SharedPreferences prefs;

    public AdPrefs(Context context) {
        this.prefs = context.getSharedPreferences("prefs_key_ad", Context.MODE_PRIVATE);
    }

    public static final class Singleton {
        public Singleton(DefaultConstructorMarker marker) {
        }

        public final AdPrefs getInstance() {
            // The volatile field is read once outside the lock and again inside, so two callers
            // racing at startup still create only one instance.
            AdPrefs adPrefs = AdPrefs.instance;
            if (adPrefs == null) {
                synchronized (this) {
                    adPrefs = AdPrefs.instance;
                    if (adPrefs == null) {
                        Application app = CommonUtils.getApplication();
                        adPrefs = new AdPrefs(app);
                        AdPrefs.instance = adPrefs;
                    }
                }
            }
            return adPrefs;
        }
    }

    public final int getEntranceClickCount(int position) {
        return this.prefs.getInt("ad_entrance_clicked_num" + position, 0);
    }

    // 读取远程配置的广告过期时间，<= 0 表示永不过期
    public final long getAdExpiredTime(Context context) {
        String config = PrefsHelper.getString("ad_expired_timestamp_config", "");
        long expiredTime;
        try {
            if (!config.isEmpty()) {
                expiredTime = Long.parseLong(config);
            } else {
                expiredTime = 1800000L;
            }
        } catch (Exception e) {
            LogUtils.logException("ABTestHelper", "Failed to getAdExpiredTime!", e, true);
            expiredTime = 1800000L;
        }
        // For example "0" or "-5" becomes Long.MAX_VALUE, so expiry checks never pass, while "abc"
        // throws and falls back to 1800000, which is 30 minutes.
        return expiredTime <= 0L ? Long.MAX_VALUE : expiredTime;
    }

    // The exit card ad refresh interval from remote config; empty or bad text gives 60000 ms.
    public final long getRefreshInterval(Context context) {
        String config = PrefsHelper.getString("ad_card_refresh_interval", "");
        long interval = 60000L;
        try {
            if (!config.isEmpty()) {
                interval = Long.parseLong(config);
            }
        } catch (Exception e) {
            LogUtils.logException("ABTestHelper", "Failed to getRefreshInterval!", e, true);
        }
        // Unlike the expiry, a zero or negative value is returned as parsed.
        return interval;
    }

    public final void setWelcomeMissed(boolean missed) {
        this.prefs.edit().putBoolean("ad_welcome_missed", missed).apply();
    }
}
