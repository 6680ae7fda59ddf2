package app.ads.helper;

import android.content.Context;
import android.view.View;

import app.consent.request.AdLoadError;

import promoter.sdk.ads.listener.BannerADListener;

public final class CardAdViewListener implements BannerADListener {

    public final CardAdHelper helper;

    @Override
    public void onAdLoadFailed(Context context, AdLoadError error) {

    }

    /**
     * Records the time and hands the loaded view to showAd, which moves it into the adLayout.
     */
    @Override
    public void onAdLoad(Context context, View view) {
        helper.lastLoadTime = System.currentTimeMillis();
        helper.adView       = view;

        helper.showAd();
    }

    @Override
    public void onAdClicked(Context context) {

    }

    public CardAdViewListener(
        CardAdHelper _helper
    ) {
        helper      = _helper;
    }
}
