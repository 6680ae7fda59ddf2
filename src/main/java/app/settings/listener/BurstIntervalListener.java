/*
 * Logs a "Setting_BurstInterval_click" analytics event under Settings each time a burst interval
 * is picked, with a label that StringUtils.concatTwo builds from "Interval" and the value.
 */
package app.settings.listener;

import app.analytics.AnalyticsHelper;
import app.log.util.StringUtils;
import app.ui.tips.OnValueSetListener;

public final class BurstIntervalListener implements OnValueSetListener {
    public static final BurstIntervalListener INSTANCE = new BurstIntervalListener();

    @Override
    public final void onValueSet(String value) {
        AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, "Settings", "Setting_BurstInterval_click", StringUtils.concatTwo("Interval", value), null, 0L, 24);
    }
}
