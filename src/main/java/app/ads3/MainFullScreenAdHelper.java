/*
 * Decides when the main full-screen ad may be loaded and shown for each app entrance, numbered 0
 * to 3, and keeps per-entrance counters in AdPrefs. Each showEntranceAd call bumps that entrance's
 * click count, checks the entrance's enable flag and hands the show to FullScreenAdHelper.showAd.
 * loadAdWithCfmInCam picks the first entrance that is enabled and passes canLoadAd, remembers it
 * in entranceFrom and loads with adCallback. When that ad is later shown, its show time and click
 * count become the baseline canLoadAd measures against. With the click-load switch on, each show
 * result triggers the next preload.
 */
package app.ads3;

import android.app.Activity;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.lifecycle.Callback;
import app.lifecycle.log.LogUtils;
import app.ads2.AdPrefs;
import app.debug.adconfig.AdConfigCache;
import app.ads.helper.FullScreenAdHelper;

import app.image.CommonUtils;

import app.ads.data.FlagHolder;
import app.ads.data.PlacementHolder;
import app.ads.data.StringHolder;
import app.ads.data.TokenHolder;
import app.ads.data.TokenSet;
import app.consent.AdRequestUtils;
import app.consent.request.RequestEntry;
import app.log.util.StringUtils;

import promoter.sdk.core.consent.PrefsHelper;

public final class MainFullScreenAdHelper extends FullScreenAdHelper {

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        /**
         * Same double-checked locking as the exit card provider: the volatile instance field makes
         * the second, locked read see any helper another thread built.
         */
        public final MainFullScreenAdHelper getInstance() {
            MainFullScreenAdHelper mainFullScreenAdHelper = instance;
            if (mainFullScreenAdHelper == null) {
                synchronized (this) {
                    mainFullScreenAdHelper = instance;
                    if (mainFullScreenAdHelper == null) {
                        mainFullScreenAdHelper = new MainFullScreenAdHelper();
                        instance = mainFullScreenAdHelper;
                    }
                }
            }
            return mainFullScreenAdHelper;
        }
    }

    public static final Companion Companion = new Companion(null);

    /**
     * Read and then nulled by AdCallbackListener when an ad closes; null means nothing is waiting
     * for completion.
     */
    public AdCallback adListener;
    /**
     * Passed to every loadAd call below; it reacts only to AD_CLOSED events.
     */
    public final Callback<AdEvent> adCallback = new AdCallbackListener(this);
    /**
     * Entrance (0 to 3) whose preload is waiting to be shown, or -1 when none. It is set in
     * loadAdWithCfmInCam and reset to -1 once the show is recorded.
     */
    public int entranceFrom = -1;

    public static volatile MainFullScreenAdHelper instance;

    @Override
    public ArrayList<RequestEntry> buildAdList(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // The request list is built entirely by AdRequestUtils.buildRequestList from the cached
        // full-screen config and the holder objects below, each wrapping one unit or placement id.
        String fullAdConfig = AdConfigCache.Companion.getInstance().getFullAdConfig();
        StringHolder debugStringHolder = new StringHolder("I_Main");
        FlagHolder debugFlagHolder = new FlagHolder(false);
        TokenSet debugTokenSetH = new TokenSet(activity, "YOUR_GAM_AD_UNIT_ID_MAIN_1");
        PlacementHolder debugPlacementHolder = new PlacementHolder(activity, "");
        TokenHolder debugTokenHolder = new TokenHolder(activity, "YOUR_FAN_PLACEMENT_ID_MAIN");
        TokenSet debugTokenSetM = new TokenSet(activity, "YOUR_GAM_AD_UNIT_ID_MAIN_2");
        ArrayList<RequestEntry> list = AdRequestUtils.buildRequestList(activity, fullAdConfig, debugStringHolder, debugFlagHolder, debugTokenSetH, debugPlacementHolder, debugTokenHolder, debugTokenSetM, new TokenSet(activity, "YOUR_GAM_AD_UNIT_ID_MAIN_3"));
        Intrinsics.checkNotNullExpressionValue(list, "getMainFull(activity, De…ebugFullScreenAdConfig())");
        return list;
    }

    /**
     * Two per-entrance gates, both read from AdPrefs: enough time since this entrance's last
     * recorded show, then enough clicks since that show. Failing either returns false and logs the
     * numbers involved.
     */
    public final boolean canLoadAd(Activity activity, int from) {
        StringUtils.logInt("canLoadAd(): from=", from, "MainFullScreenAdHelper");
        AdPrefs adPrefs = AdPrefs.Companion.getInstance();
        boolean isAd = true;
        String detail = null;
        long currTime = System.currentTimeMillis();
        // An entrance that was never shown reads 0, so its time gate passes on the first check.
        long shownTime = adPrefs.prefs.getLong("ad_entrance_shown_time" + from, 0L);
        String intervalsConfig = PrefsHelper.getString("ad_entrance_intervals", "");
        // The default gap is 3600000 ms, one hour, and a numeric "ad_entrance_intervals" pref
        // overrides it; a non-numeric one is logged and ignored. Example: shown at 10:00 and
        // checked at 10:30 gives 1800000 < 3600000, so loading is refused.
        long intervals = 3600000L;
        try {
            if (!intervalsConfig.isEmpty()) {
                intervals = Long.parseLong(intervalsConfig);
            }
        } catch (Exception e) {
            LogUtils.logException("ABTestHelper", "Failed to getAdEntranceIntervals!", e, true);
        }
        if (currTime - shownTime < intervals) {
            LogUtils.logDebug("MainFullScreenAdHelper", "canLoadAd(): time is invalid.");
            detail = "currTime=" + currTime + ", adShownTime=" + shownTime + ", adIntervals=" + intervals;
            isAd = false;
        } else {
            // Counts clicks since the last show: adClickedNum grows on every showEntranceAd call,
            // and adShownClickedNum is the count captured when an ad last showed. With the default
            // of 3, 5 clicks against a baseline of 3 gives 2 < 3 and refuses, while 6 clicks gives
            // 3 and passes. A first-time entrance needs 3 clicks, because its baseline starts at
            // 0.
            int adClickedNum = adPrefs.getEntranceClickCount(from);
            int adShownClickedNum = adPrefs.prefs.getInt("ad_entrance_shown_clicked_num" + from, 0);
            String intervalTimesConfig = PrefsHelper.getString("ad_entrance_interval_times", "");
            int adIntervalTimes = 3;
            try {
                if (!intervalTimesConfig.isEmpty()) {
                    adIntervalTimes = Integer.parseInt(intervalTimesConfig);
                }
            } catch (Exception e) {
                LogUtils.logException("ABTestHelper", "Failed to getAdEntranceIntervalTimes!", e, true);
            }
            if (adClickedNum - adShownClickedNum < adIntervalTimes) {
                LogUtils.logDebug("MainFullScreenAdHelper", "canLoadAd(): num is invalid.");
                detail = "adClickedNum=" + adClickedNum + ", adShownClickedNum=" + adShownClickedNum + ", adIntervalTimes=" + adIntervalTimes;
                isAd = false;
            } else {
                LogUtils.logDebug("MainFullScreenAdHelper", "canLoadAd(): true!");
            }
        }
        if (!isAd) {
            LogUtils.logDebug("MainFullScreenAdHelper", detail);
        }
        return isAd;
    }

    public final void showEntranceAd(Activity activity, int entrance, AdShowListener listener) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // With the optimize flag on, every caller counts as entrance 3, whatever entrance is.
        int from = 3;
        if (!CommonUtils.isAdOptimize1016Enabled(activity)) {
            from = entrance;
        }
        StringUtils.logInt("showAd(): from=", from, "MainFullScreenAdHelper");
        AdPrefs adPrefs = AdPrefs.Companion.getInstance();
        // The click is counted before any check, so refused and failed shows still move the
        // entrance toward canLoadAd's click threshold.
        int clickedNum = adPrefs.getEntranceClickCount(from);
        adPrefs.prefs.edit().putInt("ad_entrance_clicked_num" + from, clickedNum + 1).apply();
        StringUtils.appendIntAndLog(new StringBuilder().append("canShowAd(): from="), from, "MainFullScreenAdHelper");
        boolean isAd = true;
        // Entrances 0, 1 and 2 each have their own enable flag, and 3 uses the general entrance
        // flag; any other number is refused. A refusal reports false to listener at once and never
        // reaches showAd.
        if (from == 0) {
            if (!CommonUtils.isAdSettingsEnabled(activity)) {
                LogUtils.logDebug("MainFullScreenAdHelper", "isShowSettingsEntranceFullAd(): false");
                isAd = false;
            }
        } else if (from == 1) {
            if (!CommonUtils.isAdMoreEnabled(activity)) {
                LogUtils.logDebug("MainFullScreenAdHelper", "isShowMoreEntranceFullAd(): false");
                isAd = false;
            }
        } else if (from == 2) {
            if (!CommonUtils.isAdGalleryEnabled(activity)) {
                LogUtils.logDebug("MainFullScreenAdHelper", "isShowGalleryEntranceFullAd(): false");
                isAd = false;
            }
        } else if (from != 3) {
            LogUtils.logDebug("MainFullScreenAdHelper", "from is error!");
            isAd = false;
        } else if (!CommonUtils.isAdEntranceEnabled(activity)) {
            LogUtils.logDebug("MainFullScreenAdHelper", "isShowEntranceFullAd(): false");
            isAd = false;
        }
        if (!isAd) {
            LogUtils.logDebug("MainFullScreenAdHelper", "canShowAd(): false");
            if (listener != null) {
                listener.onResult(false);
                return;
            }
            return;
        }
        AdShowListener showListener = new AdShowListener() {
            @Override
            public void onResult(boolean isShow) {
                if (isShow) {
                    MainFullScreenAdHelper mainFullScreenAdHelper = MainFullScreenAdHelper.this;
                    // Only a load from loadAdWithCfmInCam sets entranceFrom; the show time and
                    // current click count become the new baseline for canLoadAd.
                    if (mainFullScreenAdHelper.entranceFrom != -1) {
                        StringUtils.appendIntAndLog(new StringBuilder().append("Ad has shown: "), mainFullScreenAdHelper.entranceFrom, "MainFullScreenAdHelper");
                        long currTime = System.currentTimeMillis();
                        // Recorded under entranceFrom, the entrance that preloaded. This can
                        // differ from from when an ad loaded for one entrance is shown from
                        // another.
                        adPrefs.prefs.edit().putLong("ad_entrance_shown_time" + mainFullScreenAdHelper.entranceFrom, currTime).apply();
                        int clickCount = adPrefs.getEntranceClickCount(mainFullScreenAdHelper.entranceFrom);
                        adPrefs.prefs.edit().putInt("ad_entrance_shown_clicked_num" + mainFullScreenAdHelper.entranceFrom, clickCount).apply();
                        mainFullScreenAdHelper.entranceFrom = -1;
                    }
                }
                // The caller hears the result after the counters are written and before any new
                // preload starts.
                if (listener != null) {
                    listener.onResult(isShow);
                }
                String clickLoadSwitch = PrefsHelper.getString("ad_clickload1016_switch", "");
                LogUtils.logDebug("ABTestHelper", "AdClickLoad1016: Firebase open(0:close,1:open,else:no value.): " + clickLoadSwitch);
                // With the switch on, a preload is attempted after every result, shown or not, and
                // it still passes through loadAdWithCfmInCam's own gates.
                if (CommonUtils.isFlagEnabled(clickLoadSwitch, "1")) {
                    loadAdWithCfmInCam(activity);
                }
            }
        };
        // isFullscreenIsl from AdConfigCache is passed straight to FullScreenAdHelper.showAd along
        // with the wrapped listener.
        showAd(activity, AdConfigCache.Companion.getInstance().isFullscreenIsl(), showListener);
    }

    // Preloads the full-screen ad for the first entrance that is allowed to show it.
    public final void loadAdWithCfmInCam(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        LogUtils.logDebug("MainFullScreenAdHelper", "loadAdWithCfmInCam()");
        // With the optimize flag on, only entrance 3 is considered. Otherwise entrances 0, 1 and 2
        // are tried in that order, and 3 is never tried. The first match wins, so a later entrance
        // loads only when each earlier one is disabled or refused by canLoadAd.
        if (CommonUtils.isAdOptimize1016Enabled(activity)) {
            if (CommonUtils.isAdEntranceEnabled(activity) && canLoadAd(activity, 3)) {
                LogUtils.logDebug("MainFullScreenAdHelper", "loadAd(): Entrance");
                this.entranceFrom = 3;
                loadAd(activity, this.adCallback);
                return;
            }
            return;
        } else if (CommonUtils.isAdSettingsEnabled(activity) && canLoadAd(activity, 0)) {
            LogUtils.logDebug("MainFullScreenAdHelper", "loadAd(): Settings Entrance");
            this.entranceFrom = 0;
            loadAd(activity, this.adCallback);
            return;
        } else if (CommonUtils.isAdMoreEnabled(activity) && canLoadAd(activity, 1)) {
            LogUtils.logDebug("MainFullScreenAdHelper", "loadAd(): More Entrance");
            this.entranceFrom = 1;
            loadAd(activity, this.adCallback);
            return;
        } else if (CommonUtils.isAdGalleryEnabled(activity) && canLoadAd(activity, 2)) {
            LogUtils.logDebug("MainFullScreenAdHelper", "loadAd(): Gallery Entrance");
            this.entranceFrom = 2;
            loadAd(activity, this.adCallback);
            return;
        }
        // No entrance qualified: entranceFrom keeps its previous value and nothing loads.
        LogUtils.logDebug("MainFullScreenAdHelper", "Not load ad!");
    }
}
