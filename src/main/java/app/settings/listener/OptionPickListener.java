/*
 * Applies a choice from a settings option list: the displayed entry is mapped to its stored value,
 * saved in the default preferences under preferenceKey and forwarded to an optional listener, and
 * the settings screen is then refreshed.
 */
package app.settings.listener;

import app.lifecycle.SpUtils;
import app.log.util.StringUtils;
import app.ui.tips.OnValueSetListener;
import com.pridenix.camerax.max.settings.activity.MainSettingCamera14Activity;
import kotlin.collections.ArraysKt;

public final class OptionPickListener implements OnValueSetListener {
    public final String[] values;
    public final String[] entries;
    public final String preferenceKey;
    public final OnValueSetListener listener;
    public final MainSettingCamera14Activity activity;

    public OptionPickListener(String[] values, String[] entries, String preferenceKey, OnValueSetListener listener, MainSettingCamera14Activity activity) {
        this.values = values;
        this.entries = entries;
        this.preferenceKey = preferenceKey;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void onValueSet(String entry) {
        // The index from ArraysKt.indexOf is applied to values, so values and entries must line up
        // position by position.
        String value = values[ArraysKt.indexOf(entries, entry)];
        StringUtils.putStringPref(SpUtils.getDefault().prefs, preferenceKey, value);
        // listener may be null; when present, it receives the stored value rather than the
        // displayed entry.
        if (listener != null) {
            listener.onValueSet(value);
        }
        // The refresh comes after the write and the listener, so the settings screen reads the new
        // value.
        activity.refreshSettings(true);
    }
}
