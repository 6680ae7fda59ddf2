/*
 * Builds and immediately shows a thank-you bottom sheet with a title, detail text, a face image
 * and an OK button. The constructor verifies those four views, builds a FeedbackThanksBinding,
 * picks the OK button's background from highlightStyle and wires the OK click before showing the
 * sheet. Pressing OK dismisses the sheet, then ends the hosting activity with RESULT_OK. A missing
 * required view throws a NullPointerException naming the first one absent.
 */
package feedback.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.base.BaseBottomSheetDialog;
import app.ui.binding.FeedbackThanksBinding;

import com.pridenix.camerax.max.R;

import app.image.CommonUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FeedbackThanksDialog {
    /**
     * Assigned only after the sheet is shown; the OK handler guards against it being null.
     */
    public BaseBottomSheetDialog dialog;
    public final FeedbackThanksBinding binding;
    public final ConstraintLayout root;

    public FeedbackThanksDialog(@NonNull Activity activity, boolean highlightStyle) {
        int errorID;
        Intrinsics.checkNotNullParameter(activity, "activity");
        View content = activity.getLayoutInflater().inflate(R.layout.dialog_feedback_thanks, null, false);
        TextView detailView = (TextView) content.findViewById(R.id.detail);
        // Views are checked in the order detail, iv_smile_face, ok, title; the first null one
        // decides errorID.
        if (detailView != null) {
            ImageView smileFaceView = (ImageView) content.findViewById(R.id.iv_smile_face);
            if (smileFaceView != null) {
                TextView okView = (TextView) content.findViewById(R.id.ok);
                if (okView != null) {
                    TextView titleView = (TextView) content.findViewById(R.id.title);
                    if (titleView != null) {
                        FeedbackThanksBinding binding = new FeedbackThanksBinding((ConstraintLayout) content, detailView, smileFaceView, okView, titleView);
                        Intrinsics.checkNotNullExpressionValue(binding, "inflate(activity.layoutInflater, null, false)");
                        this.binding = binding;
                        ConstraintLayout constraintLayout = binding.rootView;
                        Intrinsics.checkNotNullExpressionValue(constraintLayout, "binding.root");
                        this.root = constraintLayout;
                        // dialog_bg_btn_red22 when highlightStyle is true, dialog_bg_btn_green22
                        // when it is false.
                        int background = highlightStyle ? R.drawable.dialog_bg_btn_red22 : R.drawable.dialog_bg_btn_green22;
                        binding.okText.setBackgroundResource(background);
                        // The handler gets the activity so it can set the result and finish it.
                        CommonUtils.setDelayedClickListener(binding.okText, 600L, new OkClickHandler(activity));
                        BaseBottomSheetDialog baseBottomSheetDialog = new BaseBottomSheetDialog(activity, 0);
                        // The first two flags are showSheet's defaults (false)
                        baseBottomSheetDialog.showSheet(false, false, constraintLayout, false, 49);
                        this.dialog = baseBottomSheetDialog;
                        return;
                    }
                    errorID = R.id.title;
                } else {
                    errorID = R.id.ok;
                }
            } else {
                errorID = R.id.iv_smile_face;
            }
        } else {
            errorID = R.id.detail;
        }
        // Reached only after a failed check; the message holds the resource name of that id.
        throw new NullPointerException("Missing required view with ID: ".concat(content.getResources().getResourceName(errorID)));
    }

    /**
     * Inner class so it reads the enclosing dialog field when clicked rather than when built.
     */
    private final class OkClickHandler extends Lambda implements Function1 {
        private final Activity activity;

        public OkClickHandler(Activity activity) {
            super(1);
            this.activity = activity;
        }

        @Override
        public Object invoke(Object view) {
            Intrinsics.checkNotNullParameter((TextView) view, "it");
            BaseBottomSheetDialog baseBottomSheetDialog = FeedbackThanksDialog.this.dialog;
            if (baseBottomSheetDialog != null) {
                // Dismissed first; if the field is still null, only the result and finish steps
                // run.
                baseBottomSheetDialog.dismiss();
            }
            // The result must be set before finish() for the caller to receive it.
            this.activity.setResult(Activity.RESULT_OK);
            this.activity.finish();
            return Unit.INSTANCE;
        }
    }

}
