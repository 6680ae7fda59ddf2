package app.ads.helper;

import app.lifecycle.log.LogUtils;

import promoter.sdk.ads.mediation.InterstitialMediation;

// record when ad show.
public final class AdShowCallback implements InterstitialMediation.ShowCallback {

    public final FullScreenAdHelper helper;

    public final FullScreenAdHelper.AdShowListener callback;

    @Override
    public void onShowResult(boolean showed) {
        LogUtils.logDebug("FullScreenAdHelper",
            "Ad has shown: " + showed);

        if (callback != null) {
            callback.onResult(showed);
        }

        // Marks the ad as used, so the next loadAd destroys it before requesting another. The
        // callback has already been told the result.
        helper.shown = true;

        // 界面上没有在加载新的广告
        if (helper.loading == false) {
            // 广告显示了。ad没有用。去掉。
            helper.ad = null;
        }
    }

    public AdShowCallback(
        FullScreenAdHelper _helper,
        FullScreenAdHelper.AdShowListener _callback
    ) {
        helper      = _helper;
        callback    = _callback;
    }
}
