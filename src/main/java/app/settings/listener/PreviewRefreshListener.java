/*
 * Makes the settings activity redraw its preview whenever a value is set; the value itself is
 * ignored, so any picker can reuse this listener.
 */
package app.settings.listener;

import app.ui.tips.OnValueSetListener;
import com.pridenix.camerax.max.settings.activity.MainSettingCamera14Activity;

public final class PreviewRefreshListener implements OnValueSetListener {
    public final MainSettingCamera14Activity activity;

    public PreviewRefreshListener(MainSettingCamera14Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onValueSet(String value) {
        activity.refreshPreview();
    }
}
