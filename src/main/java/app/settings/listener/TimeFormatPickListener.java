/*
 * Saves the stamp time format matching the entry picked in a dialog under
 * "preference_stamp_timeformat", then refreshes both the preview and the settings list so the new
 * format shows at once.
 */
package app.settings.listener;

import app.lifecycle.SpUtils;
import app.ui.tips.OnValueSetListener;
import com.pridenix.camerax.max.settings.activity.MainSettingCamera14Activity;
import kotlin.collections.ArraysKt;

public final class TimeFormatPickListener implements OnValueSetListener {
    public final String[] values;
    public final String[] entries;
    public final MainSettingCamera14Activity activity;

    public TimeFormatPickListener(String[] values, String[] entries, MainSettingCamera14Activity activity) {
        this.values = values;
        this.entries = entries;
        this.activity = activity;
    }

    @Override
    public final void onValueSet(String value) {
        // The index from ArraysKt.indexOf is applied to values, so values and entries must line up
        // position by position.
        String format = values[ArraysKt.indexOf(entries, value)];
        // apply() writes to disk asynchronously, but the in-memory preferences already hold the
        // new format when the two refresh calls below read them.
        SpUtils.getDefault().prefs.edit().putString("preference_stamp_timeformat", format).apply();
        activity.refreshPreview();
        activity.refreshSettings(true);
    }
}
