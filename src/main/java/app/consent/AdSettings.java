/*
 * Holds process-wide ad settings in static fields and derives two flags from stored preferences,
 * caching each on first read. Each cache uses -1 for not yet read, 1 for true and 0 for false.
 * Later calls return the cached value, so a changed preference is seen only after the field is set
 * back to -1.
 */
package app.consent;

import android.content.Context;
import android.text.TextUtils;

import com.google.ads.consent.ConsentStatus;

import java.util.Locale;

import app.log.util.StringUtils;

import promoter.sdk.core.consent.PrefsHelper;

public class AdSettings {
    public static boolean initialized = false;
    public static boolean loaded = false;

    public static int nonPersonalizedCache = -1;
    public static int mutedCache = -1;
    /**
     * SDK start-up settings: the data set by the SDK's initData (null until then), whether that call is
     * required, and the test-ad and test-mode switches.
     */
    public static Object appData;
    public static boolean requireInit;
    public static boolean testAdEnabled;
    public static boolean testMode;

    public static boolean isMuted(Context context) {
        if(mutedCache == -1){
            mutedCache = (PrefsHelper.getPreferences(context).getBoolean("mute_voice", false) ||  PrefsHelper.getInt(context,"isMuted", 0) == 1) ? 1 : 0;
        }

        return mutedCache == 1;
    }

    public static boolean isNonPersonalized(Context context) {
        if(nonPersonalizedCache == -1){
            nonPersonalizedCache = PrefsHelper.getConsentStatus(context) == ConsentStatus.NON_PERSONALIZED ? 1 : 0;
        }

        return nonPersonalizedCache == 1;
    }

    /**
     * Builds the query from "?lang=" plus either the language, "_" and the country, or the
     * language alone when the country is empty; for example, en and US give the pieces "?lang=",
     * "en", "_", "US". Returns "" when there is no locale or language.
     */
    public static String getLanguageParam(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale != null) {
            String language = locale.getLanguage();
            if (!TextUtils.isEmpty(language)) {
                String country = locale.getCountry();
                return StringUtils.concatTwo("?lang=", !TextUtils.isEmpty(country) ? StringUtils.concatThree(language, "_",country) : language);
            }
        }
        return "";
    }
}
