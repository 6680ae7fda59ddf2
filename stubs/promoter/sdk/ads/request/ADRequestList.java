// Stand-in for the ad-mediation SDK ("promoter"): its request list, the configs one ad request tries in order.
package promoter.sdk.ads.request;

import java.util.ArrayList;

import app.consent.request.RequestEntry;
import promoter.sdk.ads.listener.ADListener;

public class ADRequestList extends ArrayList<RequestEntry> {
    private final ADListener listener;

    public ADRequestList(ADListener listener) {
        this.listener = listener;
    }

    public ADListener getADListener() {
        return listener;
    }
}
