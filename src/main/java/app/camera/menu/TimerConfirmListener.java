package app.camera.menu;

import android.view.View;

import com.pridenix.camerax.max.widget.NumberPickerView;

import app.analytics.AnalyticsHelper;
import app.analytics.ShootingEventLogger;
import app.lifecycle.SpUtils;
import app.log.util.StringUtils;

/**
 * Saves the value chosen in the timer picker and closes the timer popup.
 */
public final class TimerConfirmListener implements View.OnClickListener {
    public final NumberPickerView picker;
    public final TimerOptions timerDialog;

    public TimerConfirmListener(TimerOptions timerOptions, NumberPickerView numberPickerView) {
        this.timerDialog = timerOptions;
        this.picker = numberPickerView;
    }

    @Override
    public final void onClick(View view) {
        TimerOptions timerOptions = this.timerDialog;
        NumberPickerView numberPickerView = this.picker;
        String[] strArr = timerOptions.values;
        String obj = numberPickerView.getContentByCurrValue();
        // The picker shows entries. The stored value is the item of values at the same index, so
        // the two arrays must stay parallel.
        String str = strArr[timerOptions.indexOf(timerOptions.entries, obj)];
        SpUtils.getDefault().prefs.edit().putString("preference_timer", str).apply();
        String str2 = ShootingEventLogger.photoPrefix;
        AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, str2, StringUtils.appendTwo(new StringBuilder(), str2, "_timer_click"),
                StringUtils.joinKeyValue("timer", str), null, 0L, 24);
        // Dismissed only after the preference is saved and logged.
        timerOptions.popupWindow.dismiss();
    }
}
