/*
 * Makes the settings activity redraw its preview whenever a value is set; it calls refreshPreview
 * and ignores the value.
 */
package app.settings.listener;

import app.ui.tips.OnValueSetListener;
import com.pridenix.camerax.max.settings.activity.MainSettingCamera14Activity;

public final class SettingsRefreshListener implements OnValueSetListener {
    public final MainSettingCamera14Activity activity;

    public SettingsRefreshListener(MainSettingCamera14Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onValueSet(String value) {
        activity.refreshPreview();
    }
}
