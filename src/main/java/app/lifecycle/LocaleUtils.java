/*
 * Maps the saved language index to a Locale and applies it to resources. The index comes from the
 * default SpUtils preferences under pref_key_app_lan_index, or -1 when nothing is saved.
 * getCurrentLocale, isJapaneseOrKorean and isRtlLocale all pass that index through localeForIndex.
 * applyLocale updates resources in place only when CommonUtils.isApiLevelCompatible(false) is
 * false; otherwise BaseActivity sets the locale when it attaches its context.
 */
package app.lifecycle;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import java.util.Arrays;
import java.util.Locale;

import app.image.CommonUtils;

/**
 * A util that used for creating a Locale instance according to some corresponding info.
 */
public class LocaleUtils {
    /**
     * Native names for the 20 languages, in the same order as LANGUAGE_CODES and the cases of
     * localeForIndex, so position 0 is English and 19 is Japanese.
     */
    public static final String[] LANGUAGE_NAMES = {
            "English",
            "বাংলা",
            "اردو",
            "العربية",
            "Português",
            "Indonesia",
            "Español",
            "فارسی",
            "हिंदी",
            "Русский",
            "Türkçe",
            "ภาษาไทย",
            "Việt",
            "Melayu",
            "Deutsch",
            "Français",
            "Українська",
            "Italiano",
            "한국어",
            "日本语"
    };
    /**
     * Language codes by index; the default case of localeForIndex also uses this list to decide
     * whether the device locale is supported.
     */
    public static final String[] LANGUAGE_CODES = {
            "en",
            "bn",
            "ur",
            "ar",
            "pt",
            "in",
            "es",
            "fa",
            "hi",
            "ru",
            "tr",
            "th",
            "vi",
            "ms",
            "de",
            "fr",
            "uk",
            "it",
            "ko",
            "ja",
    };

    /**
     * Applies locale to resources of the input context.
     */
    public static void applyLocale(Context c) {
        if (CommonUtils.isApiLevelCompatible(false)) {
            // Language is switched in BaseActivity in this case
            return;
        }

        // Switch language
        try {
            Locale locale = getCurrentLocale();
            Resources resources = c.getResources();
            Configuration config = resources.getConfiguration();
            config.setLocale(locale);
            // The context's own resources are updated first and the application's below, so both
            // resolve strings in the same language.
            resources.updateConfiguration(config, resources.getDisplayMetrics());

            // Update the application context
            resources = CommonUtils.getApplication().getResources();
            config = resources.getConfiguration();
            config.setLocale(locale);
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getSavedLanguageIndex() {
        // Returns -1 when no language was chosen, which localeForIndex treats as following the
        // device.
        return SpUtils.getDefault().getInt("pref_key_app_lan_index", -1);
    }

    public static Locale getCurrentLocale() {
        return localeForIndex(getSavedLanguageIndex());
    }

    /**
     * Gets Locale currently used according to saved information.
     */
    public static Locale localeForIndex(int index) {
        // Cases 1 to 19 give fixed locales, and some carry a country, such as bn-IN for 1 and
        // ja-JP for 19.
        switch (index) {
            case 1:
                return new Locale("bn", "IN");

            case 2:
                return new Locale("ur");

            case 3:
                return new Locale("ar");

            case 4:
                return new Locale("pt");

            case 5:
                return new Locale("in", "ID");

            case 6:
                return new Locale("es");

            case 7:
                return new Locale("fa");

            case 8:
                return new Locale("hi");

            case 9:
                return new Locale("ru");

            case 10:
                return new Locale("tr");

            case 11:
                return new Locale("th");

            case 12:
                return new Locale("vi");

            case 13:
                return new Locale("ms");

            case 14:
                return Locale.GERMANY;

            case 15:
                return Locale.FRENCH;

            case 16:
                return new Locale("uk");

            case 17:
                return Locale.ITALY;

            case 18:
                return Locale.KOREA;

            case 19:
                return Locale.JAPAN;

            default:
                // Any other index, including -1, keeps the device locale when its language is in
                // LANGUAGE_CODES, so a device set to fr-CA returns fr-CA while zh falls through to
                // English; the default label must stay directly above case 0 for that
                // fall-through.
                Locale locale = Locale.getDefault();
                if (Arrays.asList(LANGUAGE_CODES).contains(locale.getLanguage())) {
                    return locale;
                }
                // Fall through to English
            case 0:
                return Locale.ENGLISH;
        }
    }

    /**
     * Checks if the locale currently used is Japanese or Korean.
     */
    public static boolean isJapaneseOrKorean() {
        String language = getCurrentLocale().getLanguage();
        // For example, index 18 gives Locale.KOREA, whose language ko returns true.
        return "ja".equals(language) || "ko".equals(language);
    }

    public static boolean isRtlLocale() {
        // True for right-to-left languages such as ar, ur and fa, at indexes 3, 2 and 7.
        return TextUtils.getLayoutDirectionFromLocale(getCurrentLocale()) == View.LAYOUT_DIRECTION_RTL;
    }
}
