/*
 * Persists a debug switch: each check change writes the new state to the default SpUtils store
 * under "AdOptimizeTest", using one shared INSTANCE.
 */
package app.settings.listener;

import android.widget.CompoundButton;

import app.lifecycle.SpUtils;

public final class AdOptimizeToggleListener implements CompoundButton.OnCheckedChangeListener {
    public static final AdOptimizeToggleListener INSTANCE = new AdOptimizeToggleListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SpUtils.getDefault().putBoolean("AdOptimizeTest", isChecked, false);
    }
}
