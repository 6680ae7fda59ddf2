/*
 * Handles a flash mode pick: logs the value under the photo analytics prefix, passes it to the
 * preview, then updates the flash button icon to match.
 */
package app.camera.ui.base;

import java.util.Objects;

import app.analytics.AnalyticsHelper;
import app.analytics.ShootingEventLogger;
import app.camera.menu.ItemCallback;
import app.log.util.StringUtils;

public final class FlashListener implements ItemCallback<String> {
    public final BaseCameraUi ui;

    @Override
    public final void onSelected(String value) {
        Objects.requireNonNull(ui);

        AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, ShootingEventLogger.photoPrefix, StringUtils.appendTwo(new StringBuilder(), ShootingEventLogger.photoPrefix, "_flash_click"), value, null, 0L, 24);

        // The preview is set first and the icon second, so the icon shows the value just applied.
        ui.host.preview.setFlashValue(value);
        ui.updateFlashIcon(value);
    }

    public FlashListener(BaseCameraUi ui) {
        this.ui = ui;
    }
}
