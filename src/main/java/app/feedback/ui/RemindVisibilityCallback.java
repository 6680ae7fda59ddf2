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
    public void onSelected(int i) {
        // This reads the activity's current binding on every call. A null binding throws below
        // instead of being skipped.
        FeedbackBinding fragmentFeedbackAppBinding = this.activity.binding;
        if (fragmentFeedbackAppBinding != null) {
            View textView = fragmentFeedbackAppBinding.remindText;
            Intrinsics.checkNotNullExpressionValue(textView, "binding.tvRemind");
            ReasonType[] reasonTypeArr = this.activity.reasonTypes;
            // This counts checked reasons across the whole array. It does not look at which index
            // was just selected.
            int i2 = 0;
            int length = reasonTypeArr.length;
            int i3 = 0;
            while (i3 < length) {
                if (reasonTypeArr[i3].checked) {
                    i2++;
                }
                i3++;
            }
            // 0 is VISIBLE and 8 is GONE, so the reminder shows only while no reason is checked.
            textView.setVisibility(i2 == 0 ? 0 : 8);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }
}
