/*
 * Persists a debug switch: each check change writes the new state to the default SpUtils store
 * under "NewUserTest", using one shared INSTANCE.
 */
package app.settings.listener;

import android.widget.CompoundButton;

import app.lifecycle.SpUtils;

public final class NewUserToggleListener implements CompoundButton.OnCheckedChangeListener {
    public static final NewUserToggleListener INSTANCE = new NewUserToggleListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SpUtils.getDefault().putBoolean("NewUserTest", isChecked, false);
    }
}
