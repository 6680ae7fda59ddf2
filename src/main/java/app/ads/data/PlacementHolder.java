/*
 * Stores the given placement id in a public mutable field; only the id is kept.
 */
package app.ads.data;

import android.content.Context;

public class PlacementHolder {
    public String placementId;

    public PlacementHolder(Context context, String placementId) {
        this.placementId = placementId;
    }
}
