/*
 * Manages one interstitial ad through loading, showing and teardown. loadAd builds a request list
 * from the subclass's buildAdList, wraps it in a new InterstitialAD and stores it in ad; that
 * request's listener clears loading, records showTime and reports AdEvent values to the caller.
 * showAd displays the ad only when its adapter reports loaded and the time since loading finished
 * is within the AdPrefs expiry; AdShowCallback then sets shown, so the next loadAd destroys the ad
 * before requesting another. destroy resets ad, loading and shown, and runs when the ad closes,
 * when it expires, and before a shown ad is reloaded.
 */
package app.ads.helper;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

import lib.commons.utils.ToastUtils;

import app.ads2.AdPrefs;
import app.core.CameraUtils;
import app.lifecycle.Callback;
import app.lifecycle.log.LogUtils;
import app.consent.request.AdLoadError;
import app.consent.request.RequestEntry;

import promoter.sdk.ads.InterstitialAD;
import promoter.sdk.ads.listener.ADListener;
import promoter.sdk.ads.listener.InterstitialADListener;
import promoter.sdk.ads.mediation.ADMediation;
import promoter.sdk.ads.mediation.InterstitialMediation;
import promoter.sdk.ads.request.ADRequestList;
import promoter.sdk.utils.MemoryUtils;

// 全屏广告业务逻辑
public abstract class FullScreenAdHelper {
    public interface AdCallback {
        void onComplete();
    }

    /**
     * Passed to the loadAd callback: AD_LOAD or AD_LOAD_FAILED when a request ends, and AD_CLICK
     * or AD_CLOSED while the ad is on screen.
     */
    public enum AdEvent {
        AD_LOAD,
        AD_LOAD_FAILED,
        AD_CLICK,
        AD_CLOSED,
    };

    /**
     * Called on each loadAd that starts a request; the returned entries are appended to that
     * request's list.
     */
    public abstract ArrayList<RequestEntry> buildAdList(
        Activity activity
    );

    /**
     * Replaced on every new request and cleared by destroy. Its adapter, ad.mediation, reports
     * readiness through isLoaded().
     */
    public InterstitialAD ad;

    public interface AdShowListener {
        void onResult(boolean showed);
    }

    /**
     * Both times are epoch milliseconds from System.currentTimeMillis and are compared with
     * AdPrefs.getAdExpiredTime in showAd and isExpired.
     */
    public long loadTime; // 广告请求开始的时间
    public long showTime; // 广告加载完成的时间

    /**
     * While true, loadAd starts no new request, unless isExpired first lets destroy clear it.
     */
    public boolean loading; // 广告对象是否正在加载
    /**
     * Set by AdShowCallback after a display attempt. The next loadAd then discards this ad.
     */
    public boolean shown;

    public final void showAd(
        Activity activity, boolean debugIsShowFanLoading, AdShowListener callback) {
        LogUtils.logDebug(
            "FullScreenAdHelper", "showAd(): debugIsShowFanLoading=" + debugIsShowFanLoading);

        // Every early return still reports false, so a caller waiting on the listener is always
        // answered.
        if (CameraUtils.isRemoveAdEnabled()) { // 启用了去广告功能
            if (callback != null) {
                callback.onResult(false);
            }

            return;
        }

        if (!isLoaded()) {
            LogUtils.logDebug("FullScreenAdHelper", "hasAd(): false");

            if (callback != null) {
                callback.onResult(false);
            }

            return;
        }

        // Worked example with the default expiry of 1800000 ms: if loading finished 31 minutes
        // ago, now - showTime is 1860000, which is greater, so the ad is destroyed and the
        // callback gets false.
        long now = System.currentTimeMillis();
        long exp = AdPrefs.Companion.getInstance().getAdExpiredTime(activity);

        // 加载完成后超时，直接销毁广告
        if (now - showTime > exp) {
            LogUtils.logDebug("FullScreenAdHelper", "FullAds===Load===destroy");
            destroy(activity);

            if (callback != null) {
                callback.onResult(false);
            }

            return;
        }

        ToastUtils.cancel();

        // If the adapter stopped being ready after the isLoaded check, onShowResult(false) goes
        // through the same AdShowCallback, so the listener still hears the result and shown is
        // still set.
        if (ad != null) {
            AdShowCallback showCallback = new AdShowCallback(this, callback);
            InterstitialMediation adapter = ad.mediation;
            if (adapter != null && adapter.isLoaded()) {
                adapter.showLoading    = debugIsShowFanLoading;
                adapter.loadingTimeout = 3000;
                adapter.show(activity, showCallback);
            } else {
                showCallback.onShowResult(false);
            }
        }
    }

    public final void loadAd(Activity activity, Callback<AdEvent> callback) {
        LogUtils.logDebug(
            "FullScreenAdHelper", "loadAd()");

        if (CameraUtils.isRemoveAdEnabled()) {
            // 启用了去广告功能
            return;
        }

        // 已经显示过过了
        if (shown) {
            LogUtils.logDebug("FullScreenAdHelper", "FullAds===Show===destroy");
            destroy(activity);
        } else if (isExpired(activity)) {
            LogUtils.logDebug("FullScreenAdHelper", "FullAds===Request===destroy");
            // isExpired also checks loadTime, so a request still pending after exp is dropped
            // and loading is cleared.
            destroy(activity);
        }

        // Checked after the destroy calls above, so an expired request no longer blocks a new one.
        if (loading) {
            LogUtils.logDebug("FullScreenAdHelper", "Ad is Loading.");
            return;
        }

        // A loaded ad that is neither shown nor expired is kept rather than replaced.
        if (ad != null && ad.mediation != null && ad.mediation.isLoaded()) {
            LogUtils.logDebug("FullScreenAdHelper", "Ad has loaded.");
            return;
        }

        // Taking loadTime before the request starts lets isExpired drop a request that never
        // answers.
        loadTime = System.currentTimeMillis();
        // Cleared again only by the load or fail callbacks, or by destroy.
        loading  = true;

        ADRequestList requestList = new ADRequestList(
            new InterstitialADListener() {
                @Override
                public void onAdClosed(Context context) {
                    LogUtils.logDebug("FullScreenAdHelper", "onAdClosed()");

                    // 销毁数据。 Only when the helper still holds this request's ad: a next one may be loading already.
                    if (ad == null || ad.listener == this) {
                        destroy(activity);
                    }

                    if (callback != null) {
                        callback.onResult(AdEvent.AD_CLOSED);
                    }
                }

                @Override
                public void onAdClicked(Context context) {
                    LogUtils.logDebug("FullScreenAdHelper", "onAdClick()");

                    if (callback != null) {
                        callback.onResult(AdEvent.AD_CLICK);
                    }
                }

                @Override
                public void onAdLoadFailed(Context context, AdLoadError error) {
                    LogUtils.logDebug("FullScreenAdHelper", "onAdLoadFailed()");

                    // The ad object stays in place. isLoaded stays false unless its adapter reports
                    // ready.
                    loading = false;

                    if (callback != null) {
                        callback.onResult(AdEvent.AD_LOAD_FAILED);
                    }
                }

                @Override
                public void onAdLoad(Context context) {
                    // showTime marks when the expiry for display starts counting, not when the
                    // request began.
                    LogUtils.logDebug(
                        "FullScreenAdHelper", "onAdLoad()");

                    // 加载成功，记录加载完成的时间。
                    showTime = System.currentTimeMillis();
                    loading  = false;

                    if (callback != null) {
                        callback.onResult(AdEvent.AD_LOAD);
                    }
                }
            });

        requestList.addAll(buildAdList(activity));

        // 绑定请求列表和监听
        InterstitialAD newAd = new InterstitialAD();
        newAd.loading = true;
        newAd.key = "";
        // Both checks throw before ad is replaced, so the previous ad stays in place.
        ADListener listener = requestList.getADListener();
        if (listener == null) {
            throw new IllegalArgumentException("InterstitialAD:requestList.getADListener() == null, please check.");
        }
        if (!(listener instanceof InterstitialADListener)) {
            throw new IllegalArgumentException("InterstitialAD:requestList.getADListener() type error, please check.");
        }
        newAd.index = 0;
        newAd.listener = (InterstitialADListener) listener;
        newAd.requestList = requestList;

        // 内存不足时不加载广告
        if (MemoryUtils.getInstance().isLowMemory(activity)) {
            // Under low memory no request is made; the failure goes through newAd.listener instead
            // of loadAd.
            AdLoadError error = new AdLoadError("Free RAM Low, can't load ads.");
            ADListener newListener = newAd.listener;
            if (newListener != null) {
                newListener.onAdLoadFailed(activity, error);
            }
        } else {
            newAd.loadAd(activity, newAd.nextConfig());
        }

        // Stored even when the low-memory path failed it, so the next loadAd sees it and decides
        // whether to replace it.
        ad = newAd;
    }

    /**
     * Returns false until the ad's adapter exists, that is, while no ad is held or a request has
     * not yet produced an adapter.
     */
    public final boolean isLoaded() {
        LogUtils.logDebug("FullScreenAdHelper", "hasAd()");

        if (ad != null) {
            InterstitialMediation adapter = ad.mediation;
            if (adapter != null) {
                return adapter.isLoaded();
            }
        }

        return false;
    }

    /**
     * With ad null this only resets the three fields; otherwise the adapter is released and the
     * ad's listener is cleared first.
     */
    public final void destroy(Activity activity) {
        LogUtils.logDebug("FullScreenAdHelper", "destroyAd()");

        ADMediation adapter;
        if (ad != null) {
            adapter = ad.mediation;
            if (adapter != null) {
                adapter.destroy(activity);
            }

            ad.listener = null;
        }

        ad      = null;
        loading = false;
        shown   = false;
    }

    // 在加载的时候，如果超时，移除。
    // 在显示的时候，如果超时，不要显示。
    public final boolean isExpired(Activity activity) {
        LogUtils.logDebug("FullScreenAdHelper", "isAdExpired()");

        long now = System.currentTimeMillis();
        long exp = AdPrefs.Companion.getInstance().getAdExpiredTime(activity);

        // 请求开始后超时
        if (now - loadTime > exp) {
            return true;
        }

        // 加载完成后超时 (while a request is loading, showTime is still the previous ad's)
        if (!loading && now - showTime > exp) {
            return true;
        }

        return false;
    }
}
