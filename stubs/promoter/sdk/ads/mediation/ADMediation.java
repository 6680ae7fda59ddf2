// Stand-in for the ad-mediation SDK ("promoter"): the base of every network adapter.
package promoter.sdk.ads.mediation;

import android.app.Activity;
import android.view.View;

import app.consent.request.AdLoadError;

public abstract class ADMediation {
    /** What an adapter reports back to the SDK. */
    public interface MediationListener {
        void onAdLoaded(Activity activity, View view);

        void onAdLoadFailed(Activity activity, AdLoadError error);

        void onAdClicked(Activity activity);

        void onAdImpression(Activity activity);

        void onAdClosed(Activity activity);
    }

    /** Set by the SDK before the adapter loads; cleared by destroy. */
    public MediationListener listener;

    public abstract String getTag();

    /** The id as it appears in the adapter's tag; null gives "". */
    public String formatId(String id) {
        return id == null ? "" : id;
    }

    public void destroy(Activity activity) {
        listener = null;
    }
}
