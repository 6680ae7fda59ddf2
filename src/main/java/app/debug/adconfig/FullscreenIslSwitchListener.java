/*
 * Mirrors a switch into the cached fullscreenIsl flag and the dpb_fsisl preference, so
 * isFullscreenIsl reports the new state at once without rereading storage.
 */
package app.debug.adconfig;

import android.widget.CompoundButton;

import app.lifecycle.SpUtils;

public final class FullscreenIslSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public static final FullscreenIslSwitchListener instance = new FullscreenIslSwitchListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AdConfigCache.Companion.getInstance().fullscreenIsl = isChecked;
        SpUtils.getDefault().putBoolean("dpb_fsisl", isChecked, false);
    }
}
