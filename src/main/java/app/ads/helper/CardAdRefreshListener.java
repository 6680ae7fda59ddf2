package app.ads.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import kotlin.jvm.internal.Ref;

public final class CardAdRefreshListener implements g.i.b.f.e.c {

    public final CardAdHelper helper;
    public final Activity activity;
    public final Ref.ObjectRef<g.i.b.f.d.c> callback;

    @Override
    public void d(Context context, g.i.b.f.b error) {

    }

    /**
     * Clears the old view's parent and the container, then releases the previous ad before
     * installing the new one.
     */
    @Override
    public void a(Context context, View view) {
        ViewParent parent = helper.adView == null ?
            null : helper.adView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeAllViews();
        }

        if (helper.container != null) {
            helper.container.removeAllViews();
        }

        // 销毁旧广告
        g.i.b.f.d.c n = helper.ad;
        if (n != null) {
            g.i.b.f.f.a adapter = n.d;
            if (adapter != null) {
                // The old adapter is released before helper.ad is overwritten. After that it can
                // no longer be reached.
                adapter.a(activity);
                n.e = null;
            }
        }

        helper.lastShowTime = System.currentTimeMillis();
        // callback.element is read when the view arrives, not at construction, so the holder may
        // be filled after this listener is made.
        helper.ad           = callback.element;
        helper.adView       = view;

        helper.showAd2();
    }

    @Override
    public void c(Context context) {

    }

    public CardAdRefreshListener(
        CardAdHelper _helper,
        Activity _activity,
        Ref.ObjectRef<g.i.b.f.d.c> _callback
    ) {
        helper      = _helper;
        activity    = _activity;
        callback    = _callback;
    }
}
