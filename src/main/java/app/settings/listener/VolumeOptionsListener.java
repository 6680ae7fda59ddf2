/*
 * Logs a "Setting_VolumeOptions_click" analytics event under Settings each time a volume option is
 * picked, using the picked value unchanged as the label.
 */
package app.settings.listener;

import app.analytics.AnalyticsHelper;
import app.ui.tips.OnValueSetListener;

public final class VolumeOptionsListener implements OnValueSetListener {
    public static final VolumeOptionsListener INSTANCE = new VolumeOptionsListener();

    @Override
    public final void onValueSet(String value) {
        AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, "Settings", "Setting_VolumeOptions_click", value, null, 0L, 24);
    }
}
