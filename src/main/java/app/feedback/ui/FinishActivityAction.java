/*
 * Kotlin function object that closes the given activity when it is invoked with a clicked image
 * view.
 */
package app.feedback.ui;

import androidx.appcompat.widget.AppCompatImageView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import lib.produce.feedback.activity.FeedbackCamera14Activity;

public final class FinishActivityAction extends Lambda implements Function1 {

    public final FeedbackCamera14Activity activity;

    public FinishActivityAction(FeedbackCamera14Activity feedbackCamera14Activity) {
        super(1);
        this.activity = feedbackCamera14Activity;
    }

    @Override
    public Object invoke(Object obj) {
        // The argument is cast before the null check, so passing anything other than an
        // AppCompatImageView throws ClassCastException.
        Intrinsics.checkNotNullParameter((AppCompatImageView) obj, "it");
        this.activity.finish();
        return Unit.INSTANCE;
    }
}
