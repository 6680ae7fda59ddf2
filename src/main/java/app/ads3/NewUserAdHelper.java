/*
 * Supplies the full-screen ad request list for the "I_NewUser" placement and shows a held welcome
 * ad once, after an earlier one was missed. A single shared instance is created lazily through
 * Companion.getInstance. The "ad_welcome_missed" preference links this class to
 * SplashAdStatusListener, which sets that flag and runs and clears adCloseListener.
 */
package app.ads3;

import android.app.Activity;

import java.util.ArrayList;

import app.debug.adconfig.AdConfigCache;

import app.ads.helper.FullScreenAdHelper;

import app.ads2.AdPrefs;

import app.consent.AdRequestUtils;

import app.consent.request.RequestEntry;

import app.ads.data.FlagHolder;
import app.ads.data.PlacementHolder;
import app.ads.data.StringHolder;
import app.ads.data.TokenHolder;
import app.ads.data.TokenSet;

import app.lifecycle.log.LogUtils;

public final class NewUserAdHelper extends FullScreenAdHelper {
    public static volatile NewUserAdHelper instance;
    public static final Companion Companion = new Companion();

    /**
     * Run once and then set to null by SplashAdStatusListener when AD_CLOSED arrives while the
     * splash activity is finishing or destroyed; when null, nothing runs.
     */
    public AdCallback adCloseListener;

    @Override
    public ArrayList<RequestEntry> buildAdList(Activity activity) {
        AdConfigCache adConfigCache = AdConfigCache.Companion.getInstance();
        // The request list uses the cached full-screen config and this placement's fixed ids,
        // passed in the order AdRequestUtils expects its parameters.
        return AdRequestUtils.buildRequestList(activity, adConfigCache.getFullAdConfig(), new StringHolder("I_NewUser"), new FlagHolder(true), new TokenSet(activity, "/NETWORK_CODE/AD_UNIT_ID_1"), new PlacementHolder(activity, ""), new TokenHolder(activity, "FB_PLACEMENT_ID"), new TokenSet(activity, "/NETWORK_CODE/AD_UNIT_ID_2"), new TokenSet(activity, "/NETWORK_CODE/AD_UNIT_ID_3"));
    }

    public final void showWelcomeAd(Activity activity, AdShowListener adShowListener) {
        AdPrefs prefs = AdPrefs.Companion.getInstance();
        if (prefs.prefs.getBoolean("ad_welcome_missed", false)) {
            // The flag is cleared before the ad is checked, so a missed ad gets one retry only: if
            // no ad is loaded or it has expired, the flag is already false and the listener
            // receives false.
            prefs.setWelcomeMissed(false);
            if (isLoaded() && !isExpired(activity)) {
                LogUtils.logDebug("NewUserFullScreenAdHelper", "Show welcome ad.");
                // On this path the listener goes to showAd and is not called here.
                showAd(activity, AdConfigCache.Companion.getInstance().isFullscreenIsl(), adShowListener);
                return;
            }
        }
        // Reached when the flag was not set or no usable ad exists; the listener is called at once
        // with false.
        adShowListener.onResult(false);
    }

    public static final class Companion {
        private Companion() {
        }

        public final NewUserAdHelper getInstance() {
            NewUserAdHelper newUserAdHelper = NewUserAdHelper.instance;
            if (newUserAdHelper == null) {
                synchronized (this) {
                    // The second read inside the lock stops two threads that both saw null from
                    // each creating an instance; the volatile field makes the finished instance
                    // visible to other threads.
                    newUserAdHelper = NewUserAdHelper.instance;
                    if (newUserAdHelper == null) {
                        newUserAdHelper = new NewUserAdHelper();
                        NewUserAdHelper.instance = newUserAdHelper;
                    }
                }
            }
            return newUserAdHelper;
        }
    }
}
