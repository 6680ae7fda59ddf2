package app.feedback.ui;

import android.widget.ScrollView;

import app.ui.binding.CommentBinding;
import kotlin.jvm.internal.Intrinsics;
import lib.produce.feedback.activity.OldFeedbackCamera14Activity;

public final class OldScrollToBottomTask implements Runnable {

    public final OldFeedbackCamera14Activity activity;

    public OldScrollToBottomTask(OldFeedbackCamera14Activity feedbackActivity) {
        this.activity = feedbackActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        OldFeedbackCamera14Activity feedbackActivity = this.activity;
        // The task can run after the activity is gone, so it does nothing once the activity is
        // destroyed.
        if (!feedbackActivity.isDestroyed()) {
            CommentBinding binding = feedbackActivity.binding;
            if (binding == null) {
                // An unset binding throws UninitializedPropertyAccessException here, and the throw
                // null below is never reached.
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ScrollView scrollView = binding.scrollView;
            scrollView.smoothScrollTo(0, scrollView.getBottom());
        }
    }
}
