/*
 * Submit handler run with the clicked text view. If no reason is checked, it shows the reminder
 * and jumps to the top. Otherwise it takes the trimmed message, the activity's image URIs and a
 * comma-joined list of the checked reasons' resolved strings, and hands all three to
 * CameraUtils.sendFeedbackEmail. It reads views through the binding given at construction, not
 * through the activity's field.
 */
package app.feedback.ui;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import app.core.CameraUtils;
import app.ui.binding.FeedbackBinding;
import app.feedback.reason.ReasonType;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
import lib.produce.feedback.activity.FeedbackCamera14Activity;

public final class OldSubmitFeedbackAction extends Lambda implements Function1 {

    public final FeedbackCamera14Activity activity;

    /**
     * Captured when the action is built. Views are read from this object, so it must be the
     * binding the screen shows.
     */
    public final FeedbackBinding binding;

    public OldSubmitFeedbackAction(FeedbackCamera14Activity feedbackActivity, FeedbackBinding binding) {
        super(1);
        this.activity = feedbackActivity;
        this.binding = binding;
    }

    @Override
    public Object invoke(Object obj) {
        Intrinsics.checkNotNullParameter((TextView) obj, "it");
        ReasonType[] reasonTypes = this.activity.reasonTypes;
        int index = 0;
        int length = reasonTypes.length;
        int checkedCount = 0;
        while (index < length) {
            if (reasonTypes[index].checked) {
                checkedCount++;
            }
            index++;
        }
        // With nothing checked, no email is sent.
        if (checkedCount == 0) {
            View remindView = this.binding.remindText;
            Intrinsics.checkNotNullExpressionValue(remindView, "tvRemind");
            remindView.setVisibility(View.VISIBLE);
            // Jumps to the top without animation, unlike the smooth scroll-to-bottom tasks.
            this.binding.scrollView.scrollTo(0, 0);
        } else {
            FeedbackCamera14Activity feedbackActivity = this.activity;
            // String.valueOf turns the field's text into a String before trimming, so leading and
            // trailing whitespace never reaches the email.
            String message = StringsKt.trim((CharSequence) String.valueOf(this.binding.inputField.getText())).toString();
            ArrayList<Uri> imageUris = feedbackActivity.imageUris;
            StringBuilder sb = new StringBuilder();
            ReasonType[] allReasons = feedbackActivity.reasonTypes;
            // Second pass over the same array that collects the checked reasons in array order.
            // Their order in the email follows the array.
            ArrayList<ReasonType> checkedReasons = new ArrayList<>();
            int reasonCount = allReasons.length;
            for (int i = 0; i < reasonCount; i++) {
                ReasonType reasonType = allReasons[i];
                if (reasonType.checked) {
                    checkedReasons.add(reasonType);
                }
            }
            Iterator<ReasonType> it = checkedReasons.iterator();
            while (it.hasNext()) {
                // Each content value is resolved as a string resource and followed by a comma.
                // Example: two checked reasons resolving to "Blurry" and "Slow" build
                // "Blurry,Slow,".
                sb.append(feedbackActivity.getResources().getString(it.next().content) + ",");
            }
            String reasons = sb.toString();
            Intrinsics.checkNotNullExpressionValue(reasons, "sb.toString()");
            // Cuts at the last comma, which is always the trailing one, so "Blurry,Slow," becomes
            // "Blurry,Slow". If no comma is found, the whole string is the fallback.
            CameraUtils.sendFeedbackEmail(feedbackActivity, message, imageUris, StringsKt.substringBeforeLast(reasons, ",", reasons));
        }
        return Unit.INSTANCE;
    }
}
