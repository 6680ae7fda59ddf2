/*
 * Text watcher that recomputes the submit button's enabled state after each edit. It trims the
 * input field's text and compares its length with the activity's minLength. Only afterTextChanged
 * acts, and any exception is logged under "feedback" instead of propagating.
 */
package app.feedback.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.lifecycle.log.LogUtils;
import app.ui.binding.FeedbackBinding;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import lib.produce.feedback.activity.FeedbackCamera14Activity;

public final class SubmitButtonWatcher implements TextWatcher {

    public final FeedbackCamera14Activity activity;

    public SubmitButtonWatcher(FeedbackCamera14Activity feedbackCamera14Activity) {
        this.activity = feedbackCamera14Activity;
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable editable) {
        // A null editable skips the update entirely.
        if (editable != null) {
            FeedbackCamera14Activity feedbackCamera14Activity = this.activity;
            try {
                FeedbackBinding binding = feedbackCamera14Activity.binding;
                if (binding != null) {
                    // Submit is enabled once the trimmed input reaches the minimum length
                    binding.submitButton.setEnabled(StringsKt.trim((CharSequence) String.valueOf(binding.inputField.getText())).toString().length() >= feedbackCamera14Activity.minLength);
                    return;
                }
                // The thrown error is caught just below, so a missing binding only logs and leaves
                // the button as it was.
                Intrinsics.throwUninitializedPropertyAccessException("binding");
            } catch (Exception e) {
                LogUtils.logException("feedback", "updateBtnStatus()", e, true);
                return;
            }
            throw null;
        }
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
