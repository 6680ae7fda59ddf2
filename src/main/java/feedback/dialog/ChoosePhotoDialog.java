/*
 * Builds and immediately shows a bottom sheet offering capture, gallery and cancel. The
 * constructor inflates the layout, checks four required child views one by one, wraps them in a
 * ChoosePhotoBinding and attaches click handlers before showing the sheet. Capture and gallery
 * clicks call the matching listener method and then dismiss the sheet; cancel only dismisses. If a
 * required view is missing, nothing is shown and a NullPointerException names the first missing
 * id.
 */
package feedback.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.base.BaseBottomSheetDialog;
import app.ui.binding.ChoosePhotoBinding;

import com.pridenix.camerax.max.R;

import app.image.CommonUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ChoosePhotoDialog {
    /**
     * Set only after showSheet returns, which is why every click handler checks it for null before
     * dismissing.
     */
    public BaseBottomSheetDialog dialog;
    public final ChoosePhotoBinding binding;
    public final ConstraintLayout root;

    public final PhotoChooseListener listener;

    public interface PhotoChooseListener {
        void onCaptureClick();

        void onGalleryClick();
    }

    public ChoosePhotoDialog(@NonNull Activity activity, @NonNull PhotoChooseListener photoListener) {
        int errorID;
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(photoListener, "listener");
        this.listener = photoListener;
        // Inflated without a parent; the root is cast to ConstraintLayout when the binding is
        // built.
        View content = activity.getLayoutInflater().inflate(R.layout.layout_bottom_dialog_choose_photo, null, false);
        LinearLayout chooseLayout = (LinearLayout) content.findViewById(R.id.ll_choose);
        // Checks run in the order ll_choose, tv_cancel, tv_capture, tv_gallery; the first null one
        // sets errorID and skips the rest.
        if (chooseLayout != null) {
            AppCompatTextView cancelView = (AppCompatTextView) content.findViewById(R.id.tv_cancel);
            if (cancelView != null) {
                AppCompatTextView captureView = (AppCompatTextView) content.findViewById(R.id.tv_capture);
                if (captureView != null) {
                    AppCompatTextView galleryView = (AppCompatTextView) content.findViewById(R.id.tv_gallery);
                    if (galleryView != null) {
                        ChoosePhotoBinding binding = new ChoosePhotoBinding((ConstraintLayout) content, chooseLayout, cancelView, captureView, galleryView);
                        Intrinsics.checkNotNullExpressionValue(binding, "inflate(activity.layoutInflater, null, false)");
                        this.binding = binding;
                        ConstraintLayout constraintLayout = binding.rootView;
                        Intrinsics.checkNotNullExpressionValue(constraintLayout, "binding.root");
                        this.root = constraintLayout;
                        // All three listeners pass 600 to setDelayedClickListener and are attached
                        // before the sheet is shown.
                        CommonUtils.setDelayedClickListener(binding.captureText, 600L, new CaptureClickHandler(this));
                        CommonUtils.setDelayedClickListener(binding.galleryText, 600L, new GalleryClickHandler(this));
                        CommonUtils.setDelayedClickListener(binding.cancelText, 600L, new DismissClickHandler());
                        BaseBottomSheetDialog dialog = new BaseBottomSheetDialog(activity, 0);
                        // The sheet is shown from inside the constructor, so creating a
                        // ChoosePhotoDialog is enough to display it.
                        dialog.showSheet(true, true, constraintLayout, false, 49);
                        this.dialog = dialog;
                        return;
                    }
                    errorID = R.id.tv_gallery;
                } else {
                    errorID = R.id.tv_capture;
                }
            } else {
                errorID = R.id.tv_cancel;
            }
        } else {
            errorID = R.id.ll_choose;
        }
        // Reached only when a check failed; the message carries the resource name of the failing
        // id.
        throw new NullPointerException("Missing required view with ID: ".concat(content.getResources().getResourceName(errorID)));
    }

    /**
     * Inner class so it can read the enclosing dialog field at click time.
     */
    private final class DismissClickHandler extends Lambda implements Function1 {
        public DismissClickHandler() {
            super(1);
        }

        @Override
        public Object invoke(Object view) {
            Intrinsics.checkNotNullParameter((AppCompatTextView) view, "it");
            BaseBottomSheetDialog baseBottomSheetDialog = ChoosePhotoDialog.this.dialog;
            if (baseBottomSheetDialog != null) {
                baseBottomSheetDialog.dismiss();
            }
            return Unit.INSTANCE;
        }
    }

    /**
     * Static class that reaches the dialog through an explicit owner reference instead of an
     * enclosing instance.
     */
    private static final class CaptureClickHandler extends Lambda implements Function1 {
        private final ChoosePhotoDialog owner;

        public CaptureClickHandler(ChoosePhotoDialog owner) {
            super(1);
            this.owner = owner;
        }

        @Override
        public Object invoke(Object view) {
            Intrinsics.checkNotNullParameter((AppCompatTextView) view, "it");
            // The listener runs before the sheet is dismissed.
            this.owner.listener.onCaptureClick();

            if (owner.dialog != null) owner.dialog.dismiss();
            return Unit.INSTANCE;
        }
    }

    private static final class GalleryClickHandler extends Lambda implements Function1 {
        private final ChoosePhotoDialog owner;

        public GalleryClickHandler(ChoosePhotoDialog owner) {
            super(1);
            this.owner = owner;
        }

        @Override
        public Object invoke(Object view) {
            Intrinsics.checkNotNullParameter((AppCompatTextView) view, "it");
            // Same order as capture: listener first, then dismiss.
            this.owner.listener.onGalleryClick();
            if (owner.dialog != null) owner.dialog.dismiss();
            return Unit.INSTANCE;
        }
    }

}
