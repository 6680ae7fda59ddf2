/*
 * Logs a Settings analytics event each time an audio level is picked, with a label that
 * StringUtils.concatTwo builds from the "settings_audiolevel_" prefix and the picked value.
 */
package app.settings.listener;

import app.analytics.AnalyticsHelper;
import app.log.util.StringUtils;
import app.ui.tips.OnValueSetListener;

public final class AudioLevelListener implements OnValueSetListener {
    public static final AudioLevelListener INSTANCE = new AudioLevelListener();

    @Override
    public final void onValueSet(String value) {
        AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, "Settings", "settings_audiolevel", StringUtils.concatTwo("settings_audiolevel_", value), null, 0L, 24);
    }
}
