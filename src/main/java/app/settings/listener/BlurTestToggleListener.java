/*
 * Persists a debug switch: each check change writes the new state to the default SpUtils store
 * under "BlurTest", using one shared INSTANCE.
 */
package app.settings.listener;

import android.widget.CompoundButton;

import app.lifecycle.SpUtils;

public final class BlurTestToggleListener implements CompoundButton.OnCheckedChangeListener {
    public static final BlurTestToggleListener INSTANCE = new BlurTestToggleListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SpUtils.getDefault().putBoolean("BlurTest", isChecked, false);
    }
}
