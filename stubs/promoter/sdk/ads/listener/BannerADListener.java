// Stand-in for the ad-mediation SDK ("promoter"): the banner/card ad listener.
package promoter.sdk.ads.listener;

import android.content.Context;
import android.view.View;

import app.consent.request.AdLoadError;

public interface BannerADListener extends ADListener {
    void onAdLoad(Context context, View view);

    void onAdClicked(Context context);

    @Override
    void onAdLoadFailed(Context context, AdLoadError error);
}
