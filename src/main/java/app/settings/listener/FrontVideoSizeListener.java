/*
 * Stateless singleton that counts a front-camera video size pick as the Setting_FVideoSize_Click
 * event in the Settings category.
 */
package app.settings.listener;

import app.analytics.AnalyticsHelper;
import app.ui.tips.OnValueSetListener;

public final class FrontVideoSizeListener implements OnValueSetListener {
    /**
     * One shared instance suffices, as the class has no fields.
     */
    public static final FrontVideoSizeListener INSTANCE = new FrontVideoSizeListener();

    @Override
    public final void onValueSet(String value) {
        // The picked value is not sent; only the click is counted.
        AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, "Settings", "Setting_FVideoSize_Click", null, null, 0L, 28);
    }
}
