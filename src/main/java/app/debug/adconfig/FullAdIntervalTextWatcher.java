/*
 * Debug-screen watcher that saves the typed full-ad interval as a long in the default shared
 * preferences after every edit. Only afterTextChanged does work. It reads the whole text of the
 * wrapped field rather than the Editable it is given, and each successful parse replaces the
 * stored value asynchronously through apply.
 */
package app.debug.adconfig;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.appcompat.widget.AppCompatEditText;
import app.lifecycle.SpUtils;
import app.lifecycle.log.LogUtils;

public final class FullAdIntervalTextWatcher implements TextWatcher {
    public final AppCompatEditText editText;

    public FullAdIntervalTextWatcher(AppCompatEditText editText) {
        this.editText = editText;
    }

    /**
     * Parses the whole field on every edit and stores it under "dpl_fai". Empty, non-numeric or
     * out-of-range text throws NumberFormatException, which is only logged, so the previously
     * stored value stays.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        try {
            long interval = Long.parseLong(String.valueOf(editText.getText()));
            // The returned instance is discarded here.
            AdConfigCache.Companion.getInstance();
            SpUtils.getDefault().prefs.edit().putLong("dpl_fai", interval).apply();
        } catch (Exception e) {
            // Reported, not rethrown, so typing a partial or invalid number never crashes the
            // screen.
            LogUtils.reportError("DebugAdCamera14Activity", e.getMessage(), false);
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }
}
