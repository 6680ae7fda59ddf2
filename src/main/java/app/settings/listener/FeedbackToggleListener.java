/*
 * Persists a debug switch: each check change writes the new state to the default SpUtils store
 * under "FeedbackTest", using one shared INSTANCE.
 */
package app.settings.listener;

import android.widget.CompoundButton;

import app.lifecycle.SpUtils;

public final class FeedbackToggleListener implements CompoundButton.OnCheckedChangeListener {
    public static final FeedbackToggleListener INSTANCE = new FeedbackToggleListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SpUtils.getDefault().putBoolean("FeedbackTest", isChecked, false);
    }
}
