package app.ads3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.pridenix.camerax.max.R;

import java.util.ArrayList;
import java.util.Random;

import app.util.collections.f_2;
import app.util.collections.h_2;

import app.debug.adconfig.AdConfigCache;
import app.ads.helper.CardAdHelper;

import lib.ads.audience.AudienceNetworkNames;
import app.consent.AdRequestUtils;
import lib.ads.core.prefs.PrefsHelper;
import lib.ads.core.request.AdRequest;
import lib.ads.core.request.AdRequestItem;
import lib.ads.npa.NonPersonalizedUnit;
import lib.ads.unit.AdUnitIds;
import app.ads.AdManagerNames;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ordered card ad candidates for the exit dialog, served from one shared instance.
 */
public final class ExitNativeAdProvider extends CardAdHelper {

    public static final class Companion {
        public Companion(f_2 marker) {
        }

        /**
         * Double-checked locking: the volatile field makes the unlocked read see a fully built
         * object, and the locked re-check keeps two threads from each creating one.
         */
        public final CardAdHelper getInstance() {
            CardAdHelper cardAdHelper = ExitNativeAdProvider.instance;
            if (cardAdHelper == null) {
                synchronized (this) {
                    cardAdHelper = ExitNativeAdProvider.instance;
                    if (cardAdHelper == null) {
                        cardAdHelper = new ExitNativeAdProvider();
                        ExitNativeAdProvider.instance = cardAdHelper;
                    }
                }
            }
            return cardAdHelper;
        }
    }

    public static final Companion companion = new Companion(null);

    @Override
    public ArrayList<AdRequestItem> buildAdList(Activity activity) {
        h_2.f(activity, "activity");
        // A non-empty card ad config from the cache sets the order directly; otherwise a remote or
        // built-in order is used.
        String cardAdConfig = AdConfigCache.Companion.getInstance().getCardAdConfig();
        ArrayList<AdRequestItem> arrayList = new ArrayList<>();
        if (!TextUtils.isEmpty("YOUR_GAM_AD_UNIT_ID_EXIT_H")) {
            AdRequest newAdRequest = new AdRequest("YOUR_GAM_AD_UNIT_ID_EXIT_H");
            newAdRequest.bundle.putString("adh_id", "YOUR_GAM_AD_UNIT_ID_EXIT_H");
            newAdRequest.bundle.putString("ads_id", "YOUR_GAM_AD_UNIT_ID_EXIT_H");
            newAdRequest.bundle.putInt("layout_id", R.layout.layout_ad_card_exit);
            if (0.0f > 0.0f) {
                newAdRequest.bundle.putFloat("cover_width", 0.0f);
            }
            arrayList.add(new AdRequestItem(AdUnitIds.NATIVE_CARD_CLASS_NAME, "h", newAdRequest));
        }
        if (!TextUtils.isEmpty("YOUR_GAM_AD_UNIT_ID_EXIT_M")) {
            AdRequest newAdRequest2 = new AdRequest("YOUR_GAM_AD_UNIT_ID_EXIT_M");
            newAdRequest2.bundle.putString("adh_id", "YOUR_GAM_AD_UNIT_ID_EXIT_M");
            newAdRequest2.bundle.putString("ads_id", "YOUR_GAM_AD_UNIT_ID_EXIT_M");
            newAdRequest2.bundle.putInt("layout_id", R.layout.layout_ad_card_exit);
            if (0.0f > 0.0f) {
                newAdRequest2.bundle.putFloat("cover_width", 0.0f);
            }
            arrayList.add(new AdRequestItem(AdUnitIds.NATIVE_CARD_CLASS_NAME, "m", newAdRequest2));
        }
        if (!TextUtils.isEmpty("YOUR_GAM_AD_UNIT_ID_EXIT_R")) {
            AdRequest newAdRequest3 = new AdRequest("YOUR_GAM_AD_UNIT_ID_EXIT_R");
            newAdRequest3.bundle.putString("adh_id", "YOUR_GAM_AD_UNIT_ID_EXIT_R");
            newAdRequest3.bundle.putString("ads_id", "YOUR_GAM_AD_UNIT_ID_EXIT_R");
            newAdRequest3.bundle.putInt("layout_id", R.layout.layout_ad_card_exit);
            if (0.0f > 0.0f) {
                newAdRequest3.bundle.putFloat("cover_width", 0.0f);
            }
            arrayList.add(new AdRequestItem(AdUnitIds.NATIVE_CARD_CLASS_NAME, "r", newAdRequest3));
        }
        if (!TextUtils.isEmpty("")) {
            AdRequest newAdRequest4 = new AdRequest("");
            newAdRequest4.bundle.putInt("layout_id", R.layout.layout_ad_card_exit);
            if (0.0f > 0.0f) {
                newAdRequest4.bundle.putFloat("cover_width", 0.0f);
            }
            arrayList.add(new AdRequestItem(AdManagerNames.NATIVE_CARD_CLASS_NAME, "r", newAdRequest4));
        }
        String str7 = null;
        if (!TextUtils.isEmpty("YOUR_FAN_PLACEMENT_ID_EXIT")) {
            AdRequest newAdRequest5 = new AdRequest("YOUR_FAN_PLACEMENT_ID_EXIT");
            Bundle bundle = newAdRequest5.bundle;
            // no_click_area is the AD_R_N value of a saved JSON object; an empty pref, a missing
            // key or bad JSON all store null.
            String string = PrefsHelper.getString("ad_fan_no_click_area", "");
            String str6 = null;
            if (!(TextUtils.isEmpty(string) || TextUtils.isEmpty("AD_R_N"))) {
                try {
                    JSONObject jSONObject = new JSONObject(string);
                    if (jSONObject.has("AD_R_N")) {
                        str6 = jSONObject.getString("AD_R_N");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            bundle.putString("no_click_area", str6);
            newAdRequest5.bundle.putInt("layout_id", R.layout.layout_ad_card_exit);
            newAdRequest5.bundle.putFloat("icon_size", 56.0f);
            if (0.0f > 0.0f) {
                newAdRequest5.bundle.putFloat("cover_width", 0.0f);
            }
            arrayList.add(new AdRequestItem(AudienceNetworkNames.NATIVE_CARD_CLASS_NAME, "h", newAdRequest5));
        }
        // The non-personalized request is always added, so the list is never empty before the
        // checks below.
        AdRequest newAdRequest6 = new AdRequest("");
        newAdRequest6.bundle.putInt("layout_id", R.layout.layout_ad_card_exit);
        arrayList.add(new AdRequestItem(NonPersonalizedUnit.NATIVE_CARD_CLASS_NAME, "n", newAdRequest6));
        if (TextUtils.isEmpty(cardAdConfig)) {
            boolean isBuildTimeValid = AdRequestUtils.isBuildTimeValid(activity);
            // When isBuildTimeValid is true, every candidate is dropped and the ordering step gets
            // an empty list.
            if (isBuildTimeValid) {
                arrayList.clear();
            }
            // Expected as a JSON object whose AD_R_N value is itself a JSON array string.
            String quitNativeAdNonPersonalizedOrderConfig = PrefsHelper.getRemoteConfig(activity, null);
            parsed:
            {
                if (!quitNativeAdNonPersonalizedOrderConfig.equals("")) {
                    try {
                        JSONObject jSONObject2 = new JSONObject(quitNativeAdNonPersonalizedOrderConfig);
                        jSONObject2.has("AD_R_N");
                        if (jSONObject2.has("AD_R_N")) {
                            String string2 = jSONObject2.getString("AD_R_N");
                            JSONArray jSONArray = new JSONArray(string2);
                            JSONArray jSONArray2 = new JSONArray();
                            // A bad entry, such as a non-numeric percent, is skipped on its own;
                            // entries without a colon are kept as they are.
                            for (int i = 0; i < jSONArray.length(); i++) {
                                try {
                                    String string3 = jSONArray.getString(i);
                                    // An entry "name:percent" is kept with that chance.
                                    if (string3.contains(":")) {
                                        String[] split = TextUtils.split(string3, ":");
                                        Random random = new Random();
                                        int parseInt = Integer.parseInt(split[1].trim());
                                        // The roll is 1 to 100, so "x:30" survives on a roll of 30
                                        // or less, about 30% of the time; 0 or less always drops
                                        // it, 100 or more always keeps it.
                                        if (random.nextInt(100) + 1 > parseInt) {
                                            continue;
                                        }
                                        string3 = split[0].trim();
                                    }
                                    jSONArray2.put(string3);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // If every entry is dropped this is "[]", which is not empty text, so
                            // the built-in order below is not used.
                            str7 = jSONArray2.toString();
                            break parsed;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached when the remote config is empty, unparsable or lacks AD_R_N.
                if (TextUtils.isEmpty(str7)) {
                    JSONArray jSONArray3 = new JSONArray();
                    jSONArray3.put("a-n-h");
                    jSONArray3.put("f-n-h");
                    try {
                        String language = activity.getResources().getConfiguration().locale.getLanguage();
                        // Russian locales get vk right after the two -h entries.
                        if (language.equals("ru")) {
                            jSONArray3.put("vk");
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    jSONArray3.put("a-n-m");
                    jSONArray3.put("a-n-r");
                    jSONArray3.put("f-n-r");
                    jSONArray3.put("s");
                    str7 = jSONArray3.toString();
                }
            }
            AdRequestUtils.applyNonPersonalizedOrder(str7, arrayList);
        } else {
            // A non-empty cache config overrides both the remote and the built-in order.
            AdRequestUtils.applyNonPersonalizedOrder(cardAdConfig, arrayList);
        }
        l.p.c.h_2.e(arrayList, "getQuitNative(\n         \u2026            56f\n        )");
        return arrayList;
    }

    /**
     * Volatile for the unlocked first read in Companion.getInstance.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile CardAdHelper instance;
}
