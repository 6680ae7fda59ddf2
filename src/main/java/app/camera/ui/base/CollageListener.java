/*
 * Applies a collage choice from a menu: logs it, stores whether collage is on and which type was
 * picked, resets the collage index, redraws the preview and closes the collage popup.
 */
package app.camera.ui.base;

import android.content.SharedPreferences;

import java.util.Objects;

import app.analytics.AnalyticsHelper;
import app.analytics.ShootingEventLogger;
import app.camera.menu.ItemCallback;
import app.log.util.StringUtils;

public final class CollageListener implements ItemCallback<String> {
    public final BaseCameraUi ui;

    @Override
    public final void onSelected(String value) {
        Objects.requireNonNull(ui);

        // Every value except the none key counts as enabled, e.g. "preference_collage_none" gives
        // false and any other type gives true.
        boolean enable = !"preference_collage_none".equals(value);

        ShootingEventLogger.isFirstShot = enable;
        AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, "Collage", "Collage_mode_click", value, null, 0L, 24);

        ui.config.preferences.putBoolean("preference_collage", enable, false);

        SharedPreferences sharedPreferences = ui.config.preferences.prefs;
        StringUtils.putStringPref(sharedPreferences, "preference_collage_type", value);
        // Reset to 0 before the refresh, so the redraw does not use an index left from the
        // previous type.
        ui.config.collageIndex = 0;
        ui.config.drawPreview.refresh();
        // collagePopup must be non-null here, or this throws.
        ui.collagePopup.popup.dismiss();
    }

    public CollageListener(BaseCameraUi ui) {
        this.ui = ui;
    }
}
