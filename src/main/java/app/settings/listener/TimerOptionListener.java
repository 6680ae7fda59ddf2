/*
 * Logs a "Setting_Timer_click" analytics event under Settings each time a timer option is picked,
 * with a label that StringUtils.concatTwo builds from "Timer" and the value.
 */
package app.settings.listener;

import app.analytics.AnalyticsHelper;
import app.log.util.StringUtils;
import app.ui.tips.OnValueSetListener;

public final class TimerOptionListener implements OnValueSetListener {
    public static final TimerOptionListener INSTANCE = new TimerOptionListener();

    @Override
    public final void onValueSet(String value) {
        AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, "Settings", "Setting_Timer_click", StringUtils.concatTwo("Timer", value), null, 0L, 24);
    }
}
