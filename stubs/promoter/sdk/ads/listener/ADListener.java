// Stand-in for the ad-mediation SDK ("promoter"): the base ad listener.
package promoter.sdk.ads.listener;

import android.content.Context;

import app.consent.request.AdLoadError;

public interface ADListener {
    void onAdLoadFailed(Context context, AdLoadError error);
}
