/*
 * Reason-selection listener that, on each selection, rescans the activity's reason array for
 * checked entries and sets the reminder label's visibility to match. It throws a Kotlin
 * uninitialized-property error if the activity's binding is still null.
 */
package app.feedback.ui;

import android.view.View;

import app.ui.binding.FeedbackBinding;
import app.feedback.reason.ReasonType;
import feedback.adapter.ReasonTypeAdapter.ReasonSelectListener;
import kotlin.jvm.internal.Intrinsics;
import lib.produce.feedback.activity.FeedbackCamera14Activity;

public final class RemindVisibilityCallback implements ReasonSelectListener {

    public final FeedbackCamera14Activity activity;

    public RemindVisibilityCallback(FeedbackCamera14Activity feedbackCamera14Activity) {
        this.activity = feedbackCamera14Activity;
    }

    @Override // feedback.adapter.ReasonSelectListener
    public void onSelected(int position) {
        FeedbackBinding binding = this.activity.binding;
        if (binding != null) {
            View remindView = binding.remindText;
            Intrinsics.checkNotNullExpressionValue(remindView, "binding.tvRemind");
            ReasonType[] reasonTypes = this.activity.reasonTypes;
            int checkedCount = 0;
            int length = reasonTypes.length;
            int index = 0;
            // Example: four reasons with none checked leave checkedCount at 0, which shows the
            // label.
            while (index < length) {
                if (reasonTypes[index].checked) {
                    checkedCount++;
                }
                index++;
            }
            // The reminder shows only while no reason is checked.
            remindView.setVisibility(checkedCount == 0 ? View.VISIBLE : View.GONE);
            return;
        }
        // The helper always throws, so the throw after it never runs.
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }
}
