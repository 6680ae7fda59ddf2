/*
 * Turns one tier's token set into an interstitial request entry. The first token becomes the ad
 * unit id, the position goes into the request extras, and the entry is tagged with the AdMob
 * interstitial adapter name and the given order.
 */
package app.ads.request;

import android.text.TextUtils;

import java.util.ArrayList;

import app.ads.data.FlagHolder;
import app.ads.data.StringHolder;
import app.ads.data.TokenSet;
import app.ads.unit.AdUnitIds;
import app.consent.request.AdRequestData;
import app.consent.request.RequestEntry;

/**
 * Adds the AdMob interstitial request of one priority tier ("h", "m" or "r") to a request list.
 */
public final class AdRequestAppender {
    /**
     * Nothing is added for an empty ad unit id. The entry carries the position key, like the other
     * entries AdRequestUtils.buildRequestList adds.
     */
    public static void appendRequests(ArrayList<RequestEntry> requests, TokenSet tokenSet, String order, StringHolder position, FlagHolder flag) {
        // A null token set is treated like an empty id, so callers may pass a lookup result
        // unchecked.
        if (tokenSet == null || TextUtils.isEmpty(tokenSet.first)) {
            return;
        }
        AdRequestData data = new AdRequestData(tokenSet.first);
        // position must be non-null here; its value is copied into the extras as it stands.
        data.extras.putString("ad_position_key", position.value);
        requests.add(new RequestEntry(AdUnitIds.INTERSTITIAL_CLASS_NAME, order, data));
    }
}
