/*
 * Rating-face click action that stores 4 in the activity's type field and then asks the activity
 * to redraw the faces through updateRatingFaces.
 */
package app.feedback.ui;

import androidx.appcompat.widget.AppCompatImageView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import lib.produce.feedback.activity.FeedbackCamera14Activity;

public final class SetTypeFourAction extends Lambda implements Function1 {

    public final FeedbackCamera14Activity activity;

    public SetTypeFourAction(FeedbackCamera14Activity feedbackCamera14Activity) {
        super(1);
        this.activity = feedbackCamera14Activity;
    }

    @Override
    public Object invoke(Object obj) {
        // The cast runs before the null check, so a non-image argument fails with
        // ClassCastException.
        Intrinsics.checkNotNullParameter((AppCompatImageView) obj, "it");
        FeedbackCamera14Activity feedbackCamera14Activity = this.activity;
        // This is set before updateRatingFaces() is called, so type is already 4 during that call.
        feedbackCamera14Activity.type = 4;
        feedbackCamera14Activity.updateRatingFaces();
        return Unit.INSTANCE;
    }
}
