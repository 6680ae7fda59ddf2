package app.ads.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.consent.request.AdLoadError;

import kotlin.jvm.internal.Ref;

import promoter.sdk.ads.BannerAD;
import promoter.sdk.ads.listener.BannerADListener;
import promoter.sdk.ads.mediation.ADMediation;

public final class CardAdRefreshListener implements BannerADListener {

    public final CardAdHelper helper;
    public final Activity activity;
    public final Ref.ObjectRef<BannerAD> nextLoader;

    @Override
    public void onAdLoadFailed(Context context, AdLoadError error) {

    }

    /**
     * Clears the old view's parent and the container, then releases the previous ad before
     * installing the new one.
     */
    @Override
    public void onAdLoad(Context context, View view) {
        ViewParent parent = helper.adView == null ?
            null : helper.adView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeAllViews();
        }

        if (helper.adLayout != null) {
            helper.adLayout.removeAllViews();
        }

        // 销毁旧广告
        BannerAD previous = helper.adLoader;
        if (previous != null) {
            ADMediation adapter = previous.mediation;
            if (adapter != null) {
                // The old adapter is released before helper.adLoader is overwritten. After that it
                // can no longer be reached.
                adapter.destroy(activity);
                previous.listener = null;
            }
        }

        helper.lastLoadTime = System.currentTimeMillis();
        // nextLoader.element is read when the view arrives, not at construction, so the holder may
        // be filled after this listener is made.
        helper.adLoader     = nextLoader.element;
        helper.adView       = view;

        helper.showAd();
    }

    @Override
    public void onAdClicked(Context context) {

    }

    public CardAdRefreshListener(
        CardAdHelper _helper,
        Activity _activity,
        Ref.ObjectRef<BannerAD> _nextLoader
    ) {
        helper      = _helper;
        activity    = _activity;
        nextLoader  = _nextLoader;
    }
}
