/*
 * Builds and orders the list of ad requests the app tries, plus a few device checks used around
 * it. buildRequestList gathers entries from three token sets and two single placements. It then
 * reorders and filters them through applyOrderConfig, using an explicit config string, a
 * per-position config stored through PrefsHelper, or a fixed default order. An order config is a
 * JSON array of short codes; applyOrderConfig and applyNonPersonalizedOrder map each code to a
 * class name and order letter and take the matching entry with findRequest. The list passed in is
 * rewritten in place and also returned.
 */
package app.consent;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.pridenix.camerax.max.R;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ads.AdManagerNames;
import app.ads.data.FlagHolder;
import app.ads.data.PlacementHolder;
import app.ads.data.StringHolder;
import app.ads.data.TokenHolder;
import app.ads.data.TokenSet;
import app.ads.init.AudienceNetworkInitializer;
import app.ads.request.AdRequestAppender;
import app.ads.unit.AdUnitIds;
import app.ads.unit.NonPersonalizedUnit;
import app.consent.request.AdRequestData;
import app.consent.request.RequestEntry;

import promoter.sdk.core.consent.PrefsHelper;

public final class AdRequestUtils {
    /**
     * Returns whether the package manager has info for the named package; the
     * MATCH_UNINSTALLED_PACKAGES flag also counts packages that were uninstalled but kept their
     * data. A miss is logged under the tag "AppUtils".
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            // Any failure, including an unknown name, leaves packageInfo null, so the method
            // returns false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
        } catch (Throwable throwable) {

        }
        if (packageInfo == null) {
            Log.e("AppUtils", "No:" + packageName);
            return false;
        }

        return true;
    }

    /**
     * Goes through each network the ConnectivityManager reports and returns true at the first one
     * whose NetworkInfo says connected. No service, no networks, no connected network or any
     * exception all give false.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                Network[] networks = connectivityManager.getAllNetworks();
                if (networks != null) {
                    for (int i = 0; i < networks.length; i++) {
                        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(networks[i]);
                        if (networkInfo != null) {
                            if (networkInfo.isConnected()) {
                                return true;
                            }
                        }
                    }
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the build_time integer resource and compares it, converted to milliseconds, with the
     * current clock.
     */
    public static boolean isBuildTimeValid(Context context){
        long currentTime = 0;
        try {
            // build_time resource is stored in units of 10 seconds
            int time = context.getResources().getInteger(R.integer.build_time);
            // Multiplying by a long literal widens the value before the product is taken, so large
            // resource values don't overflow int; a value of 5 gives 50,000 ms.
            currentTime = time * 10000L;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // True only while that instant is still in the future; a failed read leaves 0, which
        // yields false.
        return currentTime > System.currentTimeMillis();
    }

    /**
     * Rebuilds requestList in the order given by config, a JSON array of codes like "a-i-h". The
     * prefix picks the interstitial class (a is AdUnitIds, am is AdManagerNames, f is
     * AudienceNetworkInitializer.adapterClassName) and the last letter picks the order. Each code
     * takes the first entry findRequest matches, so a repeated code adds the same entry twice.
     * Unknown or unmatched codes are skipped, and entries no code names are dropped. For example,
     * list [a/h, f/h, a/r] with ["f-i-h","a-i-h"] becomes [f/h, a/h]. A null or empty config
     * returns the list untouched.
     */
    public static ArrayList<RequestEntry> applyOrderConfig(String config,  ArrayList<RequestEntry> requestList) {
        if (config != null) {
            if (!config.equals("")) {
                try {
                    JSONArray arr = new JSONArray(config);
                    ArrayList<RequestEntry> tempList = new ArrayList<>();
                    String className;
                    RequestEntry tempAdRequestEntry;
                    for (int i = 0; i < arr.length(); i++) {
                        // Reset on each pass so that a code with no branch doesn't re-add the
                        // previous match.
                        tempAdRequestEntry = null;
                        String itemStr = arr.getString(i);
                        if (itemStr.equals("a-i-h")) {
                            className = AdUnitIds.INTERSTITIAL_CLASS_NAME;
                            String order = "h";
                            tempAdRequestEntry = findRequest(className, order, requestList);
                        } else if (itemStr.equals("a-i-m")) {
                            className = AdUnitIds.INTERSTITIAL_CLASS_NAME;
                            String order = "m";
                            tempAdRequestEntry = findRequest(className, order, requestList);
                        } else if (itemStr.equals("a-i-r")) {
                            className = AdUnitIds.INTERSTITIAL_CLASS_NAME;
                            String order = "r";
                            tempAdRequestEntry = findRequest(className, order, requestList);
                        } else if (itemStr.equals("am-i-h")) {
                            className = AdManagerNames.INTERSTITIAL_CLASS_NAME;
                            String order = "h";
                            tempAdRequestEntry = findRequest(className, order, requestList);
                        } else if (itemStr.equals("am-i-m")) {
                            className = AdManagerNames.INTERSTITIAL_CLASS_NAME;
                            String order = "m";
                            tempAdRequestEntry = findRequest(className, order, requestList);
                        } else if (itemStr.equals("am-i-r")) {
                            className = AdManagerNames.INTERSTITIAL_CLASS_NAME;
                            String order = "r";
                            tempAdRequestEntry = findRequest(className, order, requestList);
                        } else if (itemStr.equals("f-i-h")) {
                            className = AudienceNetworkInitializer.adapterClassName;
                            String order = "h";
                            tempAdRequestEntry = findRequest(className, order, requestList);
                        } else if (itemStr.equals("f-i-r")) {
                            className = AudienceNetworkInitializer.adapterClassName;
                            String order = "r";
                            tempAdRequestEntry = findRequest(className, order, requestList);
                        }
                        if (tempAdRequestEntry != null) {
                            tempList.add(tempAdRequestEntry);
                        }
                    }
                    // Clearing happens only after the whole array is read, so a parse error thrown
                    // earlier leaves the list as it was.
                    requestList.clear();
                    requestList.addAll(tempList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return requestList;
    }

    /**
     * Collects candidate entries, then chooses the order config by precedence: a non-empty
     * configString wins outright, then the stored per-position config, then the default order. The
     * two single-placement entries added here carry position.value under "ad_position_key" in
     * their extras.
     */
    public static ArrayList<RequestEntry> buildRequestList(Context context, String configString, StringHolder position, FlagHolder rateMode, TokenSet tokenSetH, PlacementHolder placementHolder,
                                                           TokenHolder fbPlacement, TokenSet tokenSetM, TokenSet tokenSetR) {
        ArrayList<RequestEntry> matchRequests = new ArrayList<>();

        //append ad entries for each order
        AdRequestAppender.appendRequests(matchRequests, tokenSetH, "h",position, rateMode);
        AdRequestAppender.appendRequests(matchRequests, tokenSetM, "m",position, rateMode);
        AdRequestAppender.appendRequests(matchRequests, tokenSetR, "r",position, rateMode);

        //append other type ad
        if (!TextUtils.isEmpty(placementHolder.placementId)) {
            // This entry gets order "r", so only an "am-i-r" code keeps it; the default order
            // below has no "am" codes and drops it.
            AdRequestData data = new AdRequestData(placementHolder.placementId);
            data.extras.putString("ad_position_key", position.value);
            matchRequests.add(new RequestEntry(AdManagerNames.INTERSTITIAL_CLASS_NAME, "r", data));
        }


        if (!TextUtils.isEmpty(fbPlacement.token)) {
            // This entry gets order "h", so only "f-i-h" keeps it.
            AdRequestData data = new AdRequestData(fbPlacement.token);
            data.extras.putString("ad_position_key", position.value);
            matchRequests.add(new RequestEntry(AudienceNetworkInitializer.adapterClassName, "h", data));
        }

        if (!TextUtils.isEmpty(configString)) {
            applyOrderConfig(configString,matchRequests);
            // An explicit config returns here, before the build-time check and the stored config
            // are consulted.
            return matchRequests;
        }

        // While isBuildTimeValid is true the list is emptied, so whichever config is applied below
        // finds no entries and an empty list comes back.
        if(isBuildTimeValid(context)) matchRequests.clear();

        String orderConfig = null;
        String positionKey = position.value;
        String sourceString = PrefsHelper.getAdOrderConfig(context, null);
        // The labeled block lets a usable stored config skip the default order through break
        // parse.
        parse:
        {
            if (!TextUtils.isEmpty(sourceString)) {
                try {
                    JSONObject configObject = new JSONObject(sourceString);
                    // The stored value is a JSON object keyed by position. A null, empty or
                    // unknown position falls back to the "AD_INTERSTITIAL" key, and if that key is
                    // absent too, the default order is used.
                    if (positionKey == null || positionKey.equals("") || !configObject.has(positionKey)) {
                        positionKey = "AD_INTERSTITIAL";
                    }
                    if (configObject.has(positionKey)) {
                        JSONArray orderItems = new JSONArray(configObject.getString(positionKey));
                        JSONArray keptItems = new JSONArray();
                        for (int i = 0; i < orderItems.length(); i++) {
                            try {
                                // entries of the form "name:percent" are kept with that probability
                                String itemStr = orderItems.getString(i);
                                if(itemStr.contains(":")){
                                    String[] valueArray = TextUtils.split(itemStr,":");
                                    int probability = Integer.parseInt(valueArray[1].trim());
                                    // roll is uniform over 1..100, so "a-i-h:30" is kept for rolls
                                    // 1 to 30, about 30% of calls, and stored as "a-i-h". A
                                    // percent of 100 or more always keeps the item and 0 or less
                                    // never does. A malformed item is skipped alone by the inner
                                    // catch.
                                    int roll = new Random().nextInt(100)+1;
                                    if(roll > probability) continue;

                                    itemStr = valueArray[0].trim();
                                }

                                keptItems.put(itemStr);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                        orderConfig = keptItems.toString();
                        break parse;
                    }
                } catch (Exception e) {
                    // A stored value that isn't valid JSON falls through to the default order.
                    e.printStackTrace();
                }
            }

            // default order
            if (TextUtils.isEmpty(null)) {
                // TextUtils.isEmpty(null) is true, so this block runs whenever the labeled block
                // was not left by break parse.
                JSONArray defaultOrder = new JSONArray();
                defaultOrder.put("a-i-h");
                defaultOrder.put("f-i-h");
                defaultOrder.put("a-i-m");
                defaultOrder.put("a-i-r");
                defaultOrder.put("f-i-r");
                orderConfig = defaultOrder.toString();
            }
        }

        // If every stored item loses its roll, orderConfig is "[]" and the list ends up empty.
        applyOrderConfig(orderConfig,matchRequests);
        return matchRequests;
    }

    /**
     * Same in-place rebuild as applyOrderConfig, but for native codes; "s" selects
     * NonPersonalizedUnit.NATIVE_CARD_CLASS_NAME with order "n".
     */
    public static ArrayList<RequestEntry> applyNonPersonalizedOrder(String config, ArrayList<RequestEntry> requestList) {
        if (config != null) {
            if (!config.equals("")) {
                try {
                    JSONArray arr = new JSONArray(config);
                    ArrayList<RequestEntry> tempList = new ArrayList<>();
                    String className;
                    for (int i = 0; i < arr.length(); i++) {
                        String itemStr = arr.getString(i);
                        RequestEntry tempAdRequestEntry;
                        if (itemStr.equals("a-n-h")) {
                            className = AdUnitIds.NATIVE_CARD_CLASS_NAME;
                            String order = "h";
                            tempAdRequestEntry = findRequest(className, order, requestList);
                        } else if (itemStr.equals("a-n-m")) {
                            className = AdUnitIds.NATIVE_CARD_CLASS_NAME;
                            String order = "m";
                            tempAdRequestEntry = findRequest(className, order, requestList);
                        } else if (itemStr.equals("a-n-r")) {
                            className = AdUnitIds.NATIVE_CARD_CLASS_NAME;
                            String order = "r";
                            tempAdRequestEntry = findRequest(className, order, requestList);
                        } else if (itemStr.equals("am-n-h")) {
                            className = AdManagerNames.NATIVE_CARD_CLASS_NAME;
                            String order = "h";
                            tempAdRequestEntry = findRequest(className, order, requestList);
                        } else if (itemStr.equals("am-n-m")) {
                            className = AdManagerNames.NATIVE_CARD_CLASS_NAME;
                            String order = "m";
                            tempAdRequestEntry = findRequest(className, order, requestList);
                        } else if (itemStr.equals("am-n-r")) {
                            className = AdManagerNames.NATIVE_CARD_CLASS_NAME;
                            String order = "r";
                            tempAdRequestEntry = findRequest(className, order, requestList);
                        } else if (itemStr.equals("f-n-h")) {
                            // The native Audience Network codes look up customEventClassName, not
                            // the adapterClassName used for interstitials.
                            className = AudienceNetworkInitializer.customEventClassName;
                            String order = "h";
                            tempAdRequestEntry = findRequest(className, order, requestList);
                        } else if (itemStr.equals("f-n-r")) {
                            className = AudienceNetworkInitializer.customEventClassName;
                            String order = "r";
                            tempAdRequestEntry = findRequest(className, order, requestList);
                        } else if (itemStr.equals("s")) {
                            // Because findRequest is given order "n", it matches only entries
                            // whose own order is "n".
                            className = NonPersonalizedUnit.NATIVE_CARD_CLASS_NAME;
                            String order = "n";
                            tempAdRequestEntry = findRequest(className, order, requestList);
                        } else {
                            tempAdRequestEntry = null;
                        }
                        if (tempAdRequestEntry != null) {
                            tempList.add(tempAdRequestEntry);
                        }
                    }
                    requestList.clear();
                    requestList.addAll(tempList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return requestList;
    }

    /**
     * Returns the first entry with the same className whose order matches: either both orders are
     * empty, or both are non-empty and they are equal or the entry's order is "n". So an "n" entry
     * answers any non-empty requested order; a request for "h" returns an "n" entry listed before
     * the "h" one. Returns null when nothing matches.
     */
    public static RequestEntry findRequest(String className, String order, ArrayList<RequestEntry> requestEntries) {
        for (RequestEntry tempItem : requestEntries) {
            if (tempItem.className.equals(className)) {
                if (TextUtils.isEmpty(order) && TextUtils.isEmpty(tempItem.order)) {
                    return tempItem;
                }
                if (!(TextUtils.isEmpty(order) || TextUtils.isEmpty(tempItem.order) || !(order.equals(tempItem.order) || "n".equals(tempItem.order)))) {
                    return tempItem;
                }
            }
        }
        return null;
    }
}
