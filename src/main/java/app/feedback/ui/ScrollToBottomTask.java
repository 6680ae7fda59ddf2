/*
 * Runnable that smooth-scrolls the activity's scroll view toward its bottom. It skips the work
 * entirely once the activity is destroyed.
 */
package app.feedback.ui;

import android.widget.ScrollView;

import app.ui.binding.FeedbackBinding;
import kotlin.jvm.internal.Intrinsics;
import lib.produce.feedback.activity.FeedbackCamera14Activity;

public final class ScrollToBottomTask implements Runnable {

    public final FeedbackCamera14Activity activity;

    public ScrollToBottomTask(FeedbackCamera14Activity feedbackCamera14Activity) {
        this.activity = feedbackCamera14Activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        FeedbackCamera14Activity feedbackCamera14Activity = this.activity;
        // A posted run can arrive after the activity is torn down. This check makes it a no-op
        // then.
        if (!feedbackCamera14Activity.isDestroyed()) {
            FeedbackBinding binding = feedbackCamera14Activity.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ScrollView scrollView = binding.scrollView;
            // getBottom is the view's bottom edge in its parent's coordinates. ScrollView limits
            // the target to how far it can actually scroll.
            scrollView.smoothScrollTo(0, scrollView.getBottom());
        }
    }
}
