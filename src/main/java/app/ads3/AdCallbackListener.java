package app.ads3;

import kotlin.jvm.internal.Intrinsics;

import app.lifecycle.Callback;
import app.ads.helper.FullScreenAdHelper.AdCallback;
import app.ads.helper.FullScreenAdHelper.AdEvent;

/**
 * Delivers the shown ad's close to the pending AdCallback at most once.
 */
public final class AdCallbackListener implements Callback<AdEvent> {
    public final MainFullScreenAdHelper owner;

    public AdCallbackListener(MainFullScreenAdHelper owner) {
        this.owner = owner;
    }

    @Override // app.lifecycle.Callback
    public final void onResult(AdEvent adEvent) {
        // Only the shown ad's close completes it: a click, or the next ad's load (ad_clickload1016_switch), comes while
        // it is still on screen.
        if (adEvent != AdEvent.AD_CLOSED) {
            return;
        }
        MainFullScreenAdHelper mainFullScreenAdHelper = this.owner;
        Intrinsics.checkNotNullParameter(mainFullScreenAdHelper, "this$0");
        AdCallback adCallback = mainFullScreenAdHelper.adListener;
        if (adCallback != null) {
            adCallback.onComplete();
        }
        // Cleared after the call, so a later result cannot complete the same request twice.
        mainFullScreenAdHelper.adListener = null;
    }
}
