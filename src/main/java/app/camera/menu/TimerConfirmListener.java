/*
 * Saves the timer value chosen in the picker, logs it under the photo prefix and closes the timer
 * popup.
 */
package app.camera.menu;

import android.view.View;

import com.pridenix.camerax.max.widget.NumberPickerView;

import app.analytics.AnalyticsHelper;
import app.analytics.ShootingEventLogger;
import app.lifecycle.SpUtils;
import app.log.util.StringUtils;

public final class TimerConfirmListener implements View.OnClickListener {
    public final NumberPickerView picker;
    public final TimerOptions timerOptions;

    public TimerConfirmListener(TimerOptions timerOptions, NumberPickerView numberPickerView) {
        this.timerOptions = timerOptions;
        this.picker = numberPickerView;
    }

    @Override
    public final void onClick(View view) {
        NumberPickerView numberPickerView = this.picker;
        String[] values = timerOptions.values;
        String entry = numberPickerView.getContentByCurrValue();
        // The label shown in the picker is looked up in entries, and its index selects the stored
        // value, so entries and values must line up index for index.
        String timer = values[timerOptions.indexOf(timerOptions.entries, entry)];
        // apply writes the preference in the background, and the popup closes without waiting for
        // that write.
        SpUtils.getDefault().prefs.edit().putString("preference_timer", timer).apply();
        String prefix = ShootingEventLogger.photoPrefix;
        AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, prefix, StringUtils.appendTwo(new StringBuilder(), prefix, "_timer_click"),
                StringUtils.joinKeyValue("timer", timer), null, 0L, 24);
        timerOptions.popupWindow.dismiss();
    }
}
