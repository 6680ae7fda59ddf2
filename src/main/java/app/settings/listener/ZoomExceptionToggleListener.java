/*
 * Persists a debug switch: each check change writes the new state to the default SpUtils store
 * under "ZoomExceptionTest", using one shared INSTANCE.
 */
package app.settings.listener;

import android.widget.CompoundButton;

import app.lifecycle.SpUtils;

public final class ZoomExceptionToggleListener implements CompoundButton.OnCheckedChangeListener {
    public static final ZoomExceptionToggleListener INSTANCE = new ZoomExceptionToggleListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SpUtils.getDefault().putBoolean("ZoomExceptionTest", isChecked, false);
    }
}
