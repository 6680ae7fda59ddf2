// Stand-in for the ad-mediation SDK ("promoter"): its prefs store, which holds the remote-config values
// the SDK fetches from its server (here nothing is fetched: a value is what is stored, else the default),
// the consent choice and the promo/update data. One SharedPreferences file; no network.
package promoter.sdk.core.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.ads.consent.ConsentStatus;

public final class PrefsHelper {
    private static final String PREFS_NAME = "promoter_sdk";

    private PrefsHelper() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** A remote-config value: the stored one, else def. */
    public static String getString(String key, String def) {
        Context context = appContext();
        if (context == null) {
            return def;
        }
        return getPreferences(context).getString(key, def);
    }

    public static int getInt(Context context, String key, int def) {
        return getPreferences(context).getInt(key, def);
    }

    /** The remote interstitial order config (JSON object of position -> order array), else def or "". */
    public static String getAdOrderConfig(Context context, String def) {
        return getPreferences(context).getString("ad_order_config", def == null ? "" : def);
    }

    /** The remote exit native-ad order config (JSON object with "AD_R_N"), else def or "". */
    public static String getRemoteConfig(Context context, String def) {
        return getPreferences(context).getString("quit_native_ad_order_config", def == null ? "" : def);
    }

    /** The stored consent choice; UNKNOWN until one is stored. */
    public static ConsentStatus getConsentStatus(Context context) {
        String name = getPreferences(context).getString("consent_status", null);
        if (name != null) {
            for (ConsentStatus status : ConsentStatus.values()) {
                if (status.name().equals(name)) {
                    return status;
                }
            }
        }
        return ConsentStatus.UNKNOWN;
    }

    public static void setConsentStatus(Context context, ConsentStatus status) {
        getPreferences(context).edit().putString("consent_status", status.name()).apply();
    }

    /** How consent is asked; 0 = the app asks with its own dialog. */
    public static int getConsentMode(Context context) {
        return getPreferences(context).getInt("consent_mode", 0);
    }

    /** The stored "eea_status": 0 = in the EEA or unknown, 1 = outside. */
    public static int getConsentCode(Context context) {
        return getPreferences(context).getInt("eea_status", 0);
    }

    public static String getConsentText(Context context) {
        return getConsentStatus(context).name();
    }

    /** True when text contains one of the stored comma-separated filter words ("ad_filter_words"). */
    public static boolean isFilteredText(Context context, String text) {
        String words = getPreferences(context).getString("ad_filter_words", "");
        if (TextUtils.isEmpty(words) || text == null) {
            return false;
        }
        String lower = text.toLowerCase();
        for (String word : words.split(",")) {
            String w = word.trim().toLowerCase();
            if (!w.isEmpty() && lower.contains(w)) {
                return true;
            }
        }
        return false;
    }

    public static boolean shouldSkipVideoAd(Context context) {
        return getPreferences(context).getBoolean("skip_video_ad", false);
    }

    public static void setUpdateLaterCount(Context context, int count) {
        getPreferences(context).edit().putInt("update_later_count", count).apply();
    }

    /** The running application, for the calls that take no context. */
    private static Context appContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app instanceof Context ? (Context) app : null;
        } catch (Exception e) {
            return null;
        }
    }
}
