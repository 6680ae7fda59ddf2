package app.ads.helper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import java.util.ArrayList;

import app.core.CameraUtils;
import app.lifecycle.log.LogUtils;

public abstract class CardAdHelper {
    public LinearLayout container;

    public g.i.b.f.d.c ad;

    public View adView;

    public long lastShowTime;

    public abstract ArrayList<g.i.b.f.c> buildAdList(Activity activity);

    public final void showAd2() {
        LogUtils.logDebug("CardAdHelper", "showAd()");

        if (CameraUtils.isRemoveAdEnabled()) {
            return;
        }

        if (adView == null) {
            return;
        }

        // 移除原内容
        ViewParent parent = adView == null ? null : adView.getParent();
        // A View that still has a parent cannot be added to another ViewGroup; addView throws
        // IllegalStateException. So the old parent is emptied and hidden first.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeAllViews();
            ((View) parent).setVisibility(View.GONE);
        }

        if (container != null) {
            container.removeAllViews();
        }

        // 加载新内容
        if (container != null) {
            container.addView(adView);
        }

        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
    }
}
