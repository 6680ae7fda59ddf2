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

    public final FeedbackBinding binding;

    public OldSubmitFeedbackAction(FeedbackCamera14Activity feedbackActivity, FeedbackBinding fragmentFeedbackBinding) {
        super(1);
        this.activity = feedbackActivity;
        this.binding = fragmentFeedbackBinding;
    }

    @Override
    public Object invoke(Object obj) {
        // A null or non-TextView argument throws before anything is counted.
        Intrinsics.checkNotNullParameter((TextView) obj, "it");
        ReasonType[] reasonTypeArr = this.activity.reasonTypes;
        int i = 0;
        int length = reasonTypeArr.length;
        int i2 = 0;
        while (i < length) {
            if (reasonTypeArr[i].checked) {
                i2++;
            }
            i++;
        }
        // With no reason checked nothing is sent. The label is shown and the scroll view jumps to
        // its top.
        if (i2 == 0) {
            View textView = this.binding.remindText;
            Intrinsics.checkNotNullExpressionValue(textView, "tvRemind");
            textView.setVisibility(0);
            this.binding.scrollView.scrollTo(0, 0);
        } else {
            FeedbackCamera14Activity feedbackActivity = this.activity;
            // Surrounding whitespace is removed from the typed message before it is passed on.
            String trim = StringsKt.trim((CharSequence) String.valueOf(this.binding.inputField.getText())).toString();
            FeedbackCamera14Activity feedbackActivity2 = this.activity;
            ArrayList<Uri> arrayList = feedbackActivity2.imageUris;
            StringBuilder sb = new StringBuilder();
            ReasonType[] reasonTypeArr2 = feedbackActivity2.reasonTypes;
            ArrayList arrayList2 = new ArrayList();
            int length2 = reasonTypeArr2.length;
            // Checked reasons are collected in array order, which fixes their order in the sent
            // text.
            for (int i3 = 0; i3 < length2; i3++) {
                ReasonType reasonType = reasonTypeArr2[i3];
                if (reasonType.checked) {
                    arrayList2.add(reasonType);
                }
            }
            Iterator it = arrayList2.iterator();
            while (it.hasNext()) {
                // content is used as a string resource id, and every label is followed by a comma.
                sb.append(feedbackActivity2.getResources().getString(((ReasonType) it.next()).content) + ",");
            }
            String sb2 = sb.toString();
            Intrinsics.checkNotNullExpressionValue(sb2, "sb.toString()");
            // This drops only the final comma, so "A,B," becomes "A,B". At least one reason is
            // checked here, so a comma always exists.
            CameraUtils.sendFeedbackEmail(feedbackActivity, trim, arrayList, StringsKt.substringBeforeLast(sb2, ",", sb2));
        }
        return Unit.INSTANCE;
    }
}
