/*
 * Maps an entry picked in a list dialog to its stored value, saves that value under preferenceKey
 * in the default preferences, passes it to an optional follow-up listener and then refreshes the
 * settings screen.
 */
package app.settings.listener;

import app.lifecycle.SpUtils;
import app.log.util.StringUtils;
import app.ui.tips.OnValueSetListener;
import com.pridenix.camerax.max.settings.activity.MainSettingCamera14Activity;
import kotlin.collections.ArraysKt;

public final class PreferencePickListener implements OnValueSetListener {
    public final String[] values;
    public final String[] entries;
    public final String preferenceKey;
    public final OnValueSetListener listener;
    public final MainSettingCamera14Activity activity;

    public PreferencePickListener(String[] values, String[] entries, String preferenceKey, OnValueSetListener listener, MainSettingCamera14Activity activity) {
        this.values = values;
        this.entries = entries;
        this.preferenceKey = preferenceKey;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void onValueSet(String entry) {
        // If entry is not in entries, indexOf returns -1 and this lookup throws
        // ArrayIndexOutOfBoundsException, so values and entries must line up position by position.
        String value = values[ArraysKt.indexOf(entries, entry)];
        StringUtils.putStringPref(SpUtils.getDefault().prefs, preferenceKey, value);
        // The follow-up listener receives the stored value, not the displayed entry.
        if (listener != null) {
            listener.onValueSet(value);
        }
        activity.refreshSettings(true);
    }
}
