/*
 * Watches key events on the photo review sheet, so the back key closes it and notifies the review
 * callback the same way the back button does.
 */
package app.photo.review;

import android.content.DialogInterface;
import android.view.KeyEvent;

import app.base.BaseBottomSheetDialog;

import kotlin.jvm.internal.Intrinsics;

public final class PhotoKeyListener implements DialogInterface.OnKeyListener {
    public final PhotoReviewDialog review;

    public PhotoKeyListener(PhotoReviewDialog review) {
        this.review = review;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        PhotoReviewDialog review = this.review;
        Intrinsics.checkNotNullParameter(review, "this$0");
        // First press of the back key closes the review
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent != null && keyEvent.getRepeatCount() == 0) {
            // Auto-repeat events (repeat count above zero) and a null event are skipped; dismissal
            // happens before onBack, as in BackAction.
            BaseBottomSheetDialog current = review.dialog;
            if (current != null) {
                current.dismiss();
            }
            PhotoReviewCallback callback = review.callback;
            if (callback != null) {
                callback.onBack();
            }
        }
        // Always returns false, so the dialog still applies its own back handling afterwards.
        return false;
    }
}
