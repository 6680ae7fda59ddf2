// Stand-in for the ad-mediation SDK ("promoter"): the banner/card ad holder. No network: load takes the
// first config and, after a post to the main looper, hands the listener a blank ad view (the config's
// "layout_id" inflated with no content, else an empty view); with no config it reports a load failure.
package promoter.sdk.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import app.consent.request.AdLoadError;
import app.consent.request.RequestEntry;
import promoter.sdk.ads.listener.ADListener;
import promoter.sdk.ads.listener.BannerADListener;
import promoter.sdk.ads.mediation.ADMediation;
import promoter.sdk.ads.request.ADRequestList;

public class BannerAD {
    public ADMediation mediation;
    public BannerADListener listener;

    public void load(final Activity activity, final ADRequestList requestList, boolean flag) {
        // flag is the SDK's own load option; this stand-in has no use for it.
        ADListener l = requestList.getADListener();
        if (!(l instanceof BannerADListener)) {
            throw new IllegalArgumentException("BannerAD:requestList.getADListener() type error, please check.");
        }
        listener = (BannerADListener) l;
        new Handler(Looper.getMainLooper()).post(() -> {
            BannerADListener current = listener;
            if (requestList.isEmpty()) {
                if (current != null) {
                    current.onAdLoadFailed(activity, new AdLoadError("BannerAD: no ad config to load."));
                }
                return;
            }
            final RequestEntry config = requestList.get(0);
            int layoutId = config.data != null && config.data.extras != null ? config.data.extras.getInt("layout_id", 0) : 0;
            View view = layoutId != 0 ? LayoutInflater.from(activity).inflate(layoutId, null) : new FrameLayout(activity);
            mediation = new ADMediation() {
                @Override
                public String getTag() {
                    return "BlankBanner@" + formatId(config.className);
                }
            };
            if (current != null) {
                current.onAdLoad(activity, view);
            }
        });
    }
}
