/*
 * Opens the banner multi-choice dialog with the activity's static banner names, selection array
 * and keys. The title text is what AdConfigChoiceListener switches on to choose which config it
 * overwrites.
 */
package app.debug.adconfig;

import android.view.View;

import lib.produce.ad.debug.DebugAdCamera14Activity;

public final class BannerConfigClickListener implements View.OnClickListener {
    public final DebugAdCamera14Activity activity;

    public BannerConfigClickListener(DebugAdCamera14Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.showMultiChoiceDialog("Banner Config", DebugAdCamera14Activity.bannerNetworkNames, DebugAdCamera14Activity.bannerSelected, DebugAdCamera14Activity.bannerNetworkKeys);
    }
}
