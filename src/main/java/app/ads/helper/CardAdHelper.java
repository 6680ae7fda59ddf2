/*
 * Keeps one card banner view and places it in adLayout. The banner listeners store each loaded
 * view in adView, record lastLoadTime and then call showAd, which takes the view out of any
 * earlier container, hides that container, empties adLayout and adds the view there. Subclasses
 * supply the request entries through buildAdList.
 */
package app.ads.helper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import java.util.ArrayList;

import app.core.CameraUtils;
import app.lifecycle.log.LogUtils;
import app.consent.request.RequestEntry;

import promoter.sdk.ads.BannerAD;

public abstract class CardAdHelper {
    public LinearLayout adLayout;

    public BannerAD adLoader;

    public View adView;

    public long lastLoadTime;

    public abstract ArrayList<RequestEntry> buildAdList(Activity activity);

    public final void showAd() {
        LogUtils.logDebug("CardAdHelper", "showAd()");

        if (CameraUtils.isRemoveAdEnabled()) {
            return;
        }

        if (adView == null) {
            return;
        }

        // 移除原内容
        ViewParent parent = adView == null ? null : adView.getParent();
        // A view can have only one parent, so its old container is emptied before addView; that
        // container is also hidden so it leaves no blank space.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeAllViews();
            ((View) parent).setVisibility(View.GONE);
        }

        if (adLayout != null) {
            adLayout.removeAllViews();
        }

        // 加载新内容
        if (adLayout != null) {
            adLayout.addView(adView);
        }

        if (adLayout != null) {
            adLayout.setVisibility(View.VISIBLE);
        }
    }
}
