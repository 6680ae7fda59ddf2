package app.ads3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.pridenix.camerax.max.R;

import java.util.ArrayList;
import java.util.Random;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.debug.adconfig.AdConfigCache;
import app.ads.helper.CardAdHelper;

import app.ads.init.AudienceNetworkInitializer;
import app.consent.AdRequestUtils;
import app.consent.request.AdRequestData;
import app.consent.request.RequestEntry;
import app.ads.unit.NonPersonalizedUnit;
import app.ads.unit.AdUnitIds;
import app.ads.AdManagerNames;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import promoter.sdk.core.consent.PrefsHelper;

/**
 * Ordered card ad candidates for the exit dialog, served from one shared instance.
 */
public final class ExitNativeAdProvider extends CardAdHelper {

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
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

    public static final Companion Companion = new Companion(null);

    @Override
    public ArrayList<RequestEntry> buildAdList(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // A non-empty card ad config from the cache sets the order directly; otherwise a remote or
        // built-in order is used.
        String cardAdConfig = AdConfigCache.Companion.getInstance().getCardAdConfig();
        ArrayList<RequestEntry> arrayList = new ArrayList<>();
        if (!TextUtils.isEmpty("YOUR_GAM_AD_UNIT_ID_EXIT_H")) {
            AdRequestData newAdRequest = new AdRequestData("YOUR_GAM_AD_UNIT_ID_EXIT_H");
            newAdRequest.extras.putString("adh_id", "YOUR_GAM_AD_UNIT_ID_EXIT_H");
            newAdRequest.extras.putString("ads_id", "YOUR_GAM_AD_UNIT_ID_EXIT_H");
            newAdRequest.extras.putInt("layout_id", R.layout.layout_ad_card_exit);
            if (0.0f > 0.0f) {
                newAdRequest.extras.putFloat("cover_width", 0.0f);
            }
            arrayList.add(new RequestEntry(AdUnitIds.NATIVE_CARD_CLASS_NAME, "h", newAdRequest));
        }
        if (!TextUtils.isEmpty("YOUR_GAM_AD_UNIT_ID_EXIT_M")) {
            AdRequestData newAdRequest2 = new AdRequestData("YOUR_GAM_AD_UNIT_ID_EXIT_M");
            newAdRequest2.extras.putString("adh_id", "YOUR_GAM_AD_UNIT_ID_EXIT_M");
            newAdRequest2.extras.putString("ads_id", "YOUR_GAM_AD_UNIT_ID_EXIT_M");
            newAdRequest2.extras.putInt("layout_id", R.layout.layout_ad_card_exit);
            if (0.0f > 0.0f) {
                newAdRequest2.extras.putFloat("cover_width", 0.0f);
            }
            arrayList.add(new RequestEntry(AdUnitIds.NATIVE_CARD_CLASS_NAME, "m", newAdRequest2));
        }
        if (!TextUtils.isEmpty("YOUR_GAM_AD_UNIT_ID_EXIT_R")) {
            AdRequestData newAdRequest3 = new AdRequestData("YOUR_GAM_AD_UNIT_ID_EXIT_R");
            newAdRequest3.extras.putString("adh_id", "YOUR_GAM_AD_UNIT_ID_EXIT_R");
            newAdRequest3.extras.putString("ads_id", "YOUR_GAM_AD_UNIT_ID_EXIT_R");
            newAdRequest3.extras.putInt("layout_id", R.layout.layout_ad_card_exit);
            if (0.0f > 0.0f) {
                newAdRequest3.extras.putFloat("cover_width", 0.0f);
            }
            arrayList.add(new RequestEntry(AdUnitIds.NATIVE_CARD_CLASS_NAME, "r", newAdRequest3));
        }
        if (!TextUtils.isEmpty("")) {
            AdRequestData newAdRequest4 = new AdRequestData("");
            newAdRequest4.extras.putInt("layout_id", R.layout.layout_ad_card_exit);
            if (0.0f > 0.0f) {
                newAdRequest4.extras.putFloat("cover_width", 0.0f);
            }
            arrayList.add(new RequestEntry(AdManagerNames.NATIVE_CARD_CLASS_NAME, "r", newAdRequest4));
        }
        String str7 = null;
        if (!TextUtils.isEmpty("YOUR_FAN_PLACEMENT_ID_EXIT")) {
            AdRequestData newAdRequest5 = new AdRequestData("YOUR_FAN_PLACEMENT_ID_EXIT");
            Bundle bundle = newAdRequest5.extras;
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
            newAdRequest5.extras.putInt("layout_id", R.layout.layout_ad_card_exit);
            newAdRequest5.extras.putFloat("icon_size", 56.0f);
            if (0.0f > 0.0f) {
                newAdRequest5.extras.putFloat("cover_width", 0.0f);
            }
            arrayList.add(new RequestEntry(AudienceNetworkInitializer.customEventClassName, "h", newAdRequest5));
        }
        // The non-personalized request is always added, so the list is never empty before the
        // checks below.
        AdRequestData newAdRequest6 = new AdRequestData("");
        newAdRequest6.extras.putInt("layout_id", R.layout.layout_ad_card_exit);
        arrayList.add(new RequestEntry(NonPersonalizedUnit.NATIVE_CARD_CLASS_NAME, "n", newAdRequest6));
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
        Intrinsics.checkNotNullExpressionValue(arrayList, "getQuitNative(\n         \u2026            56f\n        )");
        return arrayList;
    }

    /**
     * Volatile for the unlocked first read in Companion.getInstance.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile CardAdHelper instance;
}
