/*
 * Stateless singleton that counts a back-camera photo size pick as the Setting_BPhotoSize_Click
 * event in the Settings category.
 */
package app.settings.listener;

import app.analytics.AnalyticsHelper;
import app.ui.tips.OnValueSetListener;

public final class BackPhotoSizeListener implements OnValueSetListener {
    /**
     * One shared instance suffices, as the class has no fields.
     */
    public static final BackPhotoSizeListener INSTANCE = new BackPhotoSizeListener();

    @Override
    public final void onValueSet(String value) {
        // The picked value is not sent; only the click is counted.
        AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, "Settings", "Setting_BPhotoSize_Click", null, null, 0L, 28);
    }
}
