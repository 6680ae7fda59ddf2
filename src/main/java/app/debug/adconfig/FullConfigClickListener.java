/*
 * Opens the full multi-choice dialog with the activity's static full names, selection array and
 * keys. The title text is what AdConfigChoiceListener switches on to choose which config it
 * overwrites.
 */
package app.debug.adconfig;

import android.view.View;

import lib.produce.ad.debug.DebugAdCamera14Activity;

public final class FullConfigClickListener implements View.OnClickListener {
    public final DebugAdCamera14Activity activity;

    public FullConfigClickListener(DebugAdCamera14Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.showMultiChoiceDialog("Full Config", DebugAdCamera14Activity.fullNetworkNames, DebugAdCamera14Activity.fullSelected, DebugAdCamera14Activity.fullNetworkKeys);
    }
}
