/*
 * Pairs a placement id with a new Bundle of extras, to which buildRequestList adds
 * "ad_position_key".
 */
package app.consent.request;

import android.os.Bundle;

public class AdRequestData {
    public String placementId = "";
    public Bundle extras = null;

    public AdRequestData(String placementId) {
        this.placementId = placementId;
        this.extras = new Bundle();
    }
}
