package app.settings.listener;

import app.analytics.AnalyticsHelper;
import app.ui.tips.OnValueSetListener;

public final class FPhotoSizeListener implements OnValueSetListener {
    public static final FPhotoSizeListener INSTANCE = new FPhotoSizeListener();

    @Override
    public final void onValueSet(String value) {
        // The picked value is not sent; only the click is counted.
        AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, "Settings", "Setting_FPhotoSize_Click", null, null, 0L, 28);
    }
}
