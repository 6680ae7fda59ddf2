/*
 * One-argument Kotlin function object for the feedback screen. It requires a non-null
 * AppCompatImageView, then constructs a ChoosePhotoDialog for its stored activity and returns
 * Unit. The argument is only checked, never read.
 */
package app.feedback.ui;

import androidx.appcompat.widget.AppCompatImageView;

import feedback.dialog.ChoosePhotoDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import lib.produce.feedback.activity.FeedbackCamera14Activity;

public final class OldAddPhotoAction extends Lambda implements Function1 {

    public final FeedbackCamera14Activity activity;

    public OldAddPhotoAction(FeedbackCamera14Activity feedbackActivity) {
        // Arity 1 declares this as a Function1 to the Lambda base.
        super(1);
        this.activity = feedbackActivity;
    }

    @Override
    public Object invoke(Object obj) {
        // A null or non-AppCompatImageView argument throws here, so no dialog is created.
        Intrinsics.checkNotNullParameter((AppCompatImageView) obj, "it");
        FeedbackCamera14Activity feedbackActivity = this.activity;
        // The activity is passed as both constructor arguments. The dialog instance is not kept
        // here.
        new ChoosePhotoDialog(feedbackActivity, feedbackActivity);
        return Unit.INSTANCE;
    }
}
