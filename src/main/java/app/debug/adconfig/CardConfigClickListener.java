/*
 * Opens the card multi-choice dialog with the activity's static card names, selection array and
 * keys. The title text is what AdConfigChoiceListener switches on to choose which config it
 * overwrites.
 */
package app.debug.adconfig;

import android.view.View;

import lib.produce.ad.debug.DebugAdCamera14Activity;

public final class CardConfigClickListener implements View.OnClickListener {
    public final DebugAdCamera14Activity activity;

    public CardConfigClickListener(DebugAdCamera14Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.showMultiChoiceDialog("Card Config", DebugAdCamera14Activity.cardNetworkNames, DebugAdCamera14Activity.cardSelected, DebugAdCamera14Activity.cardNetworkKeys);
    }
}
