/*
 * Saves the edit field's text as a long under the dpl_te preference after every change.
 */
package app.debug.adconfig;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.appcompat.widget.AppCompatEditText;
import app.lifecycle.SpUtils;
import app.lifecycle.log.LogUtils;

public final class TimeoutTextWatcher implements TextWatcher {
    public final AppCompatEditText editText;

    public TimeoutTextWatcher(AppCompatEditText editText) {
        this.editText = editText;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        try {
            // Parses the whole field, so "30" stores 30 and "-5" stores -5. Empty text, letters or
            // a value outside the long range throw and fall to the catch, which leaves the last
            // saved value in place.
            long timeout = Long.parseLong(String.valueOf(editText.getText()));
            AdConfigCache.Companion.getInstance();
            SpUtils.getDefault().prefs.edit().putLong("dpl_te", timeout).apply();
        } catch (Exception e) {
            // Reports with the activity's tag and the exception message instead of letting a
            // half-typed value crash the edit.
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
