/*
 * Persists a debug switch: each check change writes the new state to the default SpUtils store
 * under "AdClickLoadTest", using one shared INSTANCE.
 */
package app.settings.listener;

import android.widget.CompoundButton;

import app.lifecycle.SpUtils;

public final class AdClickLoadToggleListener implements CompoundButton.OnCheckedChangeListener {
    public static final AdClickLoadToggleListener INSTANCE = new AdClickLoadToggleListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SpUtils.getDefault().putBoolean("AdClickLoadTest", isChecked, false);
    }
}
