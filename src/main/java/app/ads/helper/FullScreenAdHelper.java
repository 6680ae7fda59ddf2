package app.ads.helper;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

import lib.commons.utils.ToastUtils;

import app.ads2.AdPrefs;
import app.core.CameraUtils;
import app.lifecycle.Callback;
import app.lifecycle.log.LogUtils;

// 全屏广告业务逻辑
public abstract class FullScreenAdHelper {
    public interface AdCallback {
        void onComplete();
    }

    public enum AdEvent {
        AD_LOAD,
        AD_LOAD_FAILED,
        AD_CLICK,
        AD_CLOSED,
    };

    public abstract ArrayList<g.i.b.f.c> buildAdList(
        Activity activity
    );

    /**
     * Replaced on every new request and cleared by destroyAd2. Its adapter, ad.d, reports
     * readiness through k().
     */
    public g.i.b.f.d.b ad;

    public interface AdShowListener {
        void onResult(boolean showed);
    }

    public long loadTime; // 广告请求开始的时间
    public long showTime; // 广告加载完成的时间

    public boolean loading; // 广告对象是否正在加载
    /**
     * Set by AdShowCallback after a display attempt. The next loadAd2 then discards this ad.
     */
    public boolean shown;

    /**
     * The callback gets false when ads are removed, none is ready, or the ad is stale. Otherwise
     * AdShowCallback reports the result.
     */
    public final void showAd3(
        Activity activity, boolean debugIsShowFanLoading, AdShowListener callback) {
        LogUtils.logDebug(
            "FullScreenAdHelper", "showAd(): debugIsShowFanLoading=" + debugIsShowFanLoading);

        if (CameraUtils.isRemoveAdEnabled()) { // 启用了去广告功能
            if (callback != null) {
                callback.onResult(false);
            }

            return;
        }

        if (!hasAd2()) {
            LogUtils.logDebug("FullScreenAdHelper", "hasAd(): false");

            if (callback != null) {
                callback.onResult(false);
            }

            return;
        }

        long now = System.currentTimeMillis();
        long exp = AdPrefs.companion.getInstance().getAdExpiredTime(activity);

        // 加载完成后超时，直接销毁广告
        if (now - showTime > exp) {
            LogUtils.logDebug("FullScreenAdHelper", "FullAds===Load===destroy");
            // Only showTime is checked here. A ready ad is judged by when it finished loading, not
            // when it was requested.
            destroyAd2(activity);

            if (callback != null) {
                callback.onResult(false);
            }

            return;
        }

        ToastUtils.a();

        if (ad != null) {
            AdShowCallback c = new AdShowCallback(this, callback);
            g.i.b.f.f.c adapter = ad.d;
            if (adapter != null && adapter.k()) {
                g.i.b.f.f.c showAdapter = ad.d;
                showAdapter.b   = debugIsShowFanLoading;
                showAdapter.c_3 = 3000;
                showAdapter.l(activity, c);
            } else {
                // A missing or unready adapter is still routed through AdShowCallback, so shown is
                // set and the stale ad may be dropped.
                c.a(false);
            }
        }
    }

    public final void loadAd2(Activity activity, Callback<AdEvent> callback) {
        LogUtils.logDebug(
            "FullScreenAdHelper", "loadAd()");

        if (CameraUtils.isRemoveAdEnabled()) {
            // 启用了去广告功能
            return;
        }

        // 已经显示过过了
        if (shown) {
            LogUtils.logDebug("FullScreenAdHelper", "FullAds===Show===destroy");
            // A displayed ad is never reused. It is released and the state is reset, so a new
            // request can start.
            destroyAd2(activity);
        } else if (isAdExpired2(activity)) {
            LogUtils.logDebug("FullScreenAdHelper", "FullAds===Request===destroy");
            // isAdExpired2 also checks loadTime, so a request still pending after exp is dropped
            // and loading is cleared.
            destroyAd2(activity);
        }

        // Only one request may be in flight at a time.
        if (loading) {
            LogUtils.logDebug("FullScreenAdHelper", "Ad is Loading.");
            return;
        }

        if (ad != null && ad.d != null && ad.d.k()) {
            LogUtils.logDebug("FullScreenAdHelper", "Ad has loaded.");
            return;
        }

        loadTime = System.currentTimeMillis();
        // Cleared again only by the load or fail callbacks, or by destroyAd2.
        loading  = true;

        g.g.a.a requestList = new g.g.a.a(
            new g.i.b.f.e.a() {
                @Override
                public void b(Context context) {
                    LogUtils.logDebug("FullScreenAdHelper", "onAdClosed()");

                    // 销毁数据。
                    destroyAd2(activity);

                    if (callback != null) {
                        callback.onResult(AdEvent.AD_CLOSED);
                    }
                }

                @Override
                public void c(Context context) {
                    LogUtils.logDebug("FullScreenAdHelper", "onAdClick()");

                    if (callback != null) {
                        callback.onResult(AdEvent.AD_CLICK);
                    }
                }

                @Override
                public void d(Context context, g.i.b.f.b error) {
                    LogUtils.logDebug("FullScreenAdHelper", "onAdLoadFailed()");

                    // The ad object stays in place. hasAd2 stays false unless its adapter reports
                    // ready.
                    loading = false;

                    if (callback != null) {
                        callback.onResult(AdEvent.AD_LOAD_FAILED);
                    }
                }

                @Override
                public void e(Context context) {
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
        g.i.b.f.d.b newAd = new g.i.b.f.d.b();
        newAd.a_4 = true;
        newAd.b = "";
        g.i.b.f.e.b listener = requestList.n;
        if (listener == null) {
            throw new IllegalArgumentException("InterstitialAD:requestList.getADListener() == null, please check.");
        }
        if (!(listener instanceof g.i.b.f.e.a)) {
            throw new IllegalArgumentException("InterstitialAD:requestList.getADListener() type error, please check.");
        }
        newAd.f = 0;
        newAd.e = (g.i.b.f.e.a) listener;
        newAd.c = requestList;

        // 内存不足时不加载广告
        if (g.i.b.j.c.c().f(activity)) {
            g.i.b.f.b exception = new g.i.b.f.b("Free RAM Low, can't load ads.");
            g.i.b.f.e.b n = newAd.e;
            if (n != null) {
                n.d(activity, exception);
            }
        } else {
            newAd.d(activity, newAd.c());
        }

        // Stored even when the low-memory path failed it, so the next loadAd2 sees it and decides
        // whether to replace it.
        ad = newAd;
    }

    public final boolean hasAd2() {
        LogUtils.logDebug("FullScreenAdHelper", "hasAd()");

        if (ad != null) {
            g.i.b.f.f.c n = ad.d;
            if (n != null) {
                return n.k();
            }
        }

        return false;
    }

    public final void destroyAd2(Activity activity) {
        LogUtils.logDebug("FullScreenAdHelper", "destroyAd()");

        // Releases the adapter and clears the listener field. loadTime and showTime are left as
        // they are.
        g.i.b.f.f.a n;
        if (ad != null) {
            n = ad.d;
            if (n != null) {
                n.a(activity);
            }

            ad.e = null;
        }

        ad      = null;
        loading = false;
        shown   = false;
    }

    // 在加载的时候，如果超时，移除。
    // 在显示的时候，如果超时，不要显示。
    public final boolean isAdExpired2(Activity activity) {
        LogUtils.logDebug("FullScreenAdHelper", "isAdExpired()");

        long now = System.currentTimeMillis();
        long exp = AdPrefs.companion.getInstance().getAdExpiredTime(activity);

        // 请求开始后超时
        if (now - loadTime > exp) {
            return true;
        }

        // 加载完成后超时
        if (now - showTime > exp) {
            return true;
        }

        return false;
    }
}
