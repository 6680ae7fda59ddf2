/*
 * Runnable that smooth-scrolls the activity's scroll view downward, and does nothing once the
 * activity has been destroyed.
 */
package app.feedback.ui;

import android.widget.ScrollView;

import app.ui.binding.FeedbackBinding;
import kotlin.jvm.internal.Intrinsics;
import lib.produce.feedback.activity.FeedbackCamera14Activity;

public final class OldScrollToBottomTask implements Runnable {

    public final FeedbackCamera14Activity activity;

    public OldScrollToBottomTask(FeedbackCamera14Activity feedbackActivity) {
        this.activity = feedbackActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        FeedbackCamera14Activity feedbackActivity = this.activity;
        // The task can run after the activity is gone, and this guard stops it from touching views
        // in that case.
        if (!feedbackActivity.isDestroyed()) {
            FeedbackBinding binding = feedbackActivity.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ScrollView scrollView = binding.scrollView;
            // The target is the view's own bottom edge in parent coordinates. ScrollView clamps it
            // to its scrollable range.
            scrollView.smoothScrollTo(0, scrollView.getBottom());
        }
    }
}
