/*
 * Builds the ordered list of native card ad requests for the exit screen, from one shared provider
 * reached through Companion.getInstance. buildAdList first adds one RequestEntry per configured
 * unit, each carrying the exit card layout in its extras, and always adds a self entry tagged "n".
 * It then picks an order string: the card config cached by AdConfigCache when one is set,
 * otherwise a remote config whose weighted entries are filtered at random, otherwise a built-in
 * default. The order string and the list both go to AdRequestUtils.applyNonPersonalizedOrder.
 */
package app.ads3;

import android.annotation.SuppressLint;
import android.app.Activity;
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

public final class ExitNativeAdProvider extends CardAdHelper {

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        /**
         * Double-checked locking: the unsynchronized read of the volatile instance serves the
         * common case. The second read under the lock stops two threads that both saw null from
         * each creating a provider.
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
        // An empty value here sends the method down the remote-config branch below; any other
        // value is passed on as the order string as is.
        String cardAdConfig = AdConfigCache.Companion.getInstance().getCardAdConfig();
        ArrayList<RequestEntry> requests = new ArrayList<>();
        // Each unit entry carries its id twice in extras, under "adh_id" and "ads_id", plus the
        // exit card layout, and its RequestEntry is tagged "h", "m" or "r".
        if (!TextUtils.isEmpty("YOUR_GAM_AD_UNIT_ID_EXIT_H")) {
            AdRequestData requestH = new AdRequestData("YOUR_GAM_AD_UNIT_ID_EXIT_H");
            requestH.extras.putString("adh_id", "YOUR_GAM_AD_UNIT_ID_EXIT_H");
            requestH.extras.putString("ads_id", "YOUR_GAM_AD_UNIT_ID_EXIT_H");
            requestH.extras.putInt("layout_id", R.layout.layout_ad_card_exit);
            if (0.0f > 0.0f) {
                requestH.extras.putFloat("cover_width", 0.0f);
            }
            requests.add(new RequestEntry(AdUnitIds.NATIVE_CARD_CLASS_NAME, "h", requestH));
        }
        if (!TextUtils.isEmpty("YOUR_GAM_AD_UNIT_ID_EXIT_M")) {
            AdRequestData requestM = new AdRequestData("YOUR_GAM_AD_UNIT_ID_EXIT_M");
            requestM.extras.putString("adh_id", "YOUR_GAM_AD_UNIT_ID_EXIT_M");
            requestM.extras.putString("ads_id", "YOUR_GAM_AD_UNIT_ID_EXIT_M");
            requestM.extras.putInt("layout_id", R.layout.layout_ad_card_exit);
            if (0.0f > 0.0f) {
                requestM.extras.putFloat("cover_width", 0.0f);
            }
            requests.add(new RequestEntry(AdUnitIds.NATIVE_CARD_CLASS_NAME, "m", requestM));
        }
        if (!TextUtils.isEmpty("YOUR_GAM_AD_UNIT_ID_EXIT_R")) {
            AdRequestData requestR = new AdRequestData("YOUR_GAM_AD_UNIT_ID_EXIT_R");
            requestR.extras.putString("adh_id", "YOUR_GAM_AD_UNIT_ID_EXIT_R");
            requestR.extras.putString("ads_id", "YOUR_GAM_AD_UNIT_ID_EXIT_R");
            requestR.extras.putInt("layout_id", R.layout.layout_ad_card_exit);
            if (0.0f > 0.0f) {
                requestR.extras.putFloat("cover_width", 0.0f);
            }
            requests.add(new RequestEntry(AdUnitIds.NATIVE_CARD_CLASS_NAME, "r", requestR));
        }
        if (!TextUtils.isEmpty("")) {
            AdRequestData adManagerRequest = new AdRequestData("");
            adManagerRequest.extras.putInt("layout_id", R.layout.layout_ad_card_exit);
            if (0.0f > 0.0f) {
                adManagerRequest.extras.putFloat("cover_width", 0.0f);
            }
            requests.add(new RequestEntry(AdManagerNames.NATIVE_CARD_CLASS_NAME, "r", adManagerRequest));
        }
        String orderConfig = null;
        // The Audience Network entry also carries a fixed icon size of 56 and an optional no-click
        // area.
        if (!TextUtils.isEmpty("YOUR_FAN_PLACEMENT_ID_EXIT")) {
            AdRequestData audienceNetworkRequest = new AdRequestData("YOUR_FAN_PLACEMENT_ID_EXIT");
            // The no-click area comes from the "ad_fan_no_click_area" pref, read as a JSON object
            // keyed by "AD_R_N". An empty pref, a missing key or bad JSON leaves it null, and that
            // null is still put into the extras.
            String noClickAreaConfig = PrefsHelper.getString("ad_fan_no_click_area", "");
            String noClickArea = null;
            if (!(TextUtils.isEmpty(noClickAreaConfig) || TextUtils.isEmpty("AD_R_N"))) {
                try {
                    JSONObject noClickAreaJson = new JSONObject(noClickAreaConfig);
                    if (noClickAreaJson.has("AD_R_N")) {
                        noClickArea = noClickAreaJson.getString("AD_R_N");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            audienceNetworkRequest.extras.putString("no_click_area", noClickArea);
            audienceNetworkRequest.extras.putInt("layout_id", R.layout.layout_ad_card_exit);
            audienceNetworkRequest.extras.putFloat("icon_size", 56.0f);
            if (0.0f > 0.0f) {
                audienceNetworkRequest.extras.putFloat("cover_width", 0.0f);
            }
            requests.add(new RequestEntry(AudienceNetworkInitializer.customEventClassName, "h", audienceNetworkRequest));
        }
        // The self entry is added unconditionally, so the list is never empty at this point unless
        // it is cleared below.
        AdRequestData selfRequest = new AdRequestData("");
        selfRequest.extras.putInt("layout_id", R.layout.layout_ad_card_exit);
        requests.add(new RequestEntry(NonPersonalizedUnit.NATIVE_CARD_CLASS_NAME, "n", selfRequest));
        if (TextUtils.isEmpty(cardAdConfig)) {
            // When AdRequestUtils.isBuildTimeValid returns true, every entry built above is
            // dropped, and the order is applied to an empty list.
            boolean isBuildTimeValid = AdRequestUtils.isBuildTimeValid(activity);
            if (isBuildTimeValid) {
                requests.clear();
            }
            String quitNativeAdNonPersonalizedOrderConfig = PrefsHelper.getRemoteConfig(activity, null);
            // The labeled block lets a parsed remote order skip the default through break parsed.
            // An empty config, a missing "AD_R_N" key or any exception falls through to the
            // default.
            parsed:
            {
                if (!quitNativeAdNonPersonalizedOrderConfig.equals("")) {
                    try {
                        JSONObject configJson = new JSONObject(quitNativeAdNonPersonalizedOrderConfig);
                        if (configJson.has("AD_R_N")) {
                            // The "AD_R_N" value is itself a JSON array encoded as a string, so it
                            // is parsed a second time.
                            JSONArray orderItems = new JSONArray(configJson.getString("AD_R_N"));
                            JSONArray keptItems = new JSONArray();
                            for (int i = 0; i < orderItems.length(); i++) {
                                try {
                                    String item = orderItems.getString(i);
                                    // An entry "name:percent" is kept with that chance.
                                    if (item.contains(":")) {
                                        String[] parts = TextUtils.split(item, ":");
                                        Random random = new Random();
                                        // nextInt(100) + 1 is uniform over 1 to 100, and the entry
                                        // survives when the roll is at most percent. For "x:30",
                                        // rolls 1 to 30 keep "x", a 30 in 100 chance; a percent of
                                        // 0 or less always drops the entry. A missing or
                                        // non-numeric percent throws, and the catch below drops
                                        // only that entry.
                                        int percent = Integer.parseInt(parts[1].trim());
                                        if (random.nextInt(100) + 1 > percent) {
                                            continue;
                                        }
                                        item = parts[0].trim();
                                    }
                                    keptItems.put(item);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Even if every entry was dropped, "[]" is stored and the default is
                            // skipped, because break parsed leaves the block before the empty
                            // check.
                            orderConfig = keptItems.toString();
                            break parsed;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Default order. The "vk" entry is added only when the device locale language is
                // "ru", and a failure reading the locale just leaves it out.
                if (TextUtils.isEmpty(orderConfig)) {
                    JSONArray defaultOrder = new JSONArray();
                    defaultOrder.put("a-n-h");
                    defaultOrder.put("f-n-h");
                    try {
                        String language = activity.getResources().getConfiguration().locale.getLanguage();
                        if (language.equals("ru")) {
                            defaultOrder.put("vk");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    defaultOrder.put("a-n-m");
                    defaultOrder.put("a-n-r");
                    defaultOrder.put("f-n-r");
                    defaultOrder.put("s");
                    orderConfig = defaultOrder.toString();
                }
            }
            // Both branches end in the same call; only the source of the order string differs.
            AdRequestUtils.applyNonPersonalizedOrder(orderConfig, requests);
        } else {
            AdRequestUtils.applyNonPersonalizedOrder(cardAdConfig, requests);
        }
        Intrinsics.checkNotNullExpressionValue(requests, "getQuitNative(\n         \u2026            56f\n        )");
        return requests;
    }

    /**
     * Written only inside Companion.getInstance under its lock; volatile makes the fully built
     * provider visible to the unsynchronized first read there.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile CardAdHelper instance;
}
