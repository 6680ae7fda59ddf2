/*
 * Opens the reward video multi-choice dialog with the activity's static reward video names,
 * selection array and keys. The title text is what AdConfigChoiceListener switches on to choose
 * which config it overwrites.
 */
package app.debug.adconfig;

import android.view.View;

import lib.produce.ad.debug.DebugAdCamera14Activity;

public final class RewardVideoConfigClickListener implements View.OnClickListener {
    public final DebugAdCamera14Activity activity;

    public RewardVideoConfigClickListener(DebugAdCamera14Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.showMultiChoiceDialog("Reward Video Config", DebugAdCamera14Activity.rewardVideoNetworkNames, DebugAdCamera14Activity.rewardVideoSelected, DebugAdCamera14Activity.rewardVideoNetworkKeys);
    }
}
