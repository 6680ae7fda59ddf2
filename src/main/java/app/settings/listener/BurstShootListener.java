/*
 * Logs a "Setting_BurstShoot_click" analytics event under Settings each time a burst option is
 * picked, with a label that StringUtils.concatTwo builds from "Burst" and the value.
 */
package app.settings.listener;

import app.analytics.AnalyticsHelper;
import app.log.util.StringUtils;
import app.ui.tips.OnValueSetListener;

public final class BurstShootListener implements OnValueSetListener {
    public static final BurstShootListener INSTANCE = new BurstShootListener();

    @Override
    public final void onValueSet(String value) {
        AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, "Settings", "Setting_BurstShoot_click", StringUtils.concatTwo("Burst", value), null, 0L, 24);
    }
}
