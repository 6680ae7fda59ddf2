/*
 * Holds the feedback-thanks layout's root and OK text view, the only two references kept after
 * construction.
 */
package app.ui.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Keeps only the root and the second of three same-typed TextView arguments.
 */
public final class FeedbackThanksBinding {
    public final ConstraintLayout rootView;
    /**
     * The only child view of the layout that callers can reach through this binding.
     */
    public final TextView okText;

    // Some of the passed views are not kept as fields.
    public FeedbackThanksBinding(ConstraintLayout rootView, TextView detailText, ImageView imageView, TextView okText, TextView titleText) {
        this.rootView = rootView;
        this.okText = okText;
    }
}
