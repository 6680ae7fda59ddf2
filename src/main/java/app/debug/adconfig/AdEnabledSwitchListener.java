/*
 * Keeps the ad enabled flag in the shared cache and in the dpb_id preference in step with a
 * switch; one stateless shared instance can serve any switch.
 */
package app.debug.adconfig;

import android.widget.CompoundButton;

import app.lifecycle.SpUtils;

public final class AdEnabledSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public static final AdEnabledSwitchListener instance = new AdEnabledSwitchListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AdConfigCache.Companion.getInstance().enabled = isChecked;
        SpUtils.getDefault().putBoolean("dpb_id", isChecked, false);
    }
}
