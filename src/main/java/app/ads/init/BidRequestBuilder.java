/*
 * Builds a JSON bid request for one placement and returns it as a string. Placement, format,
 * bundle, bidder token, coppa and test fields are written directly, and a JSONException from them
 * reaches the caller. App version and advertising id are best-effort, each in its own try block. A
 * failure there is logged and its fields are left out while the request is still returned.
 */
package app.ads.init;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.facebook.ads.BidderTokenProvider;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.json.JSONException;
import org.json.JSONObject;

import app.ads.init.format.AdFormat;
import app.consent.AdSettings;

public final class BidRequestBuilder {

    public static String buildBidRequest(Context context, String placementId, AdFormat adFormat) throws JSONException {
        JSONObject bidRequest = new JSONObject();
        bidRequest.put("placement_id", placementId);
        bidRequest.put("ad_format", adFormat.value);
        bidRequest.put("bundle", context.getPackageName());
        bidRequest.put("buyer_tokens", new JSONObject()
                .put("audience_network", BidderTokenProvider.getBidderToken(context)));
        bidRequest.put("coppa", 0);
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // If the package lookup throws, bundle_version is omitted.
            bidRequest.put("bundle_version", pi.versionName);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            bidRequest.put("ifa", adInfo.getId());
            // dnt becomes 1 when the user has limited ad tracking, otherwise 0.
            bidRequest.put("dnt", (adInfo.isLimitAdTrackingEnabled()) ? 1 : 0);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // The test flag is read from global AdSettings each time a request is built.
        bidRequest.put("test", AdSettings.testMode ? 1 : 0);
        return bidRequest.toString();
    }
}
