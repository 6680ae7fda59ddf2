// Stand-in for the ad-mediation SDK ("promoter"): the full-screen ad listener.
package promoter.sdk.ads.listener;

import android.content.Context;

import app.consent.request.AdLoadError;

public interface InterstitialADListener extends ADListener {
    void onAdLoad(Context context);

    void onAdClicked(Context context);

    void onAdClosed(Context context);

    @Override
    void onAdLoadFailed(Context context, AdLoadError error);
}
