/*
 * Relays the review sheet's dismissal to the optional listener given to PhotoReviewDialog, passing
 * the same dialog interface through.
 */
package app.photo.review;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

public final class PhotoDismissForwarder implements DialogInterface.OnDismissListener {
    public final PhotoReviewDialog review;

    public PhotoDismissForwarder(PhotoReviewDialog review) {
        this.review = review;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        PhotoReviewDialog review = this.review;
        // Throws a NullPointerException if built with a null review.
        Intrinsics.checkNotNullParameter(review, "this$0");
        DialogInterface.OnDismissListener onDismissListener = review.onDismissListener;
        // With no listener set, the dismissal is ignored.
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialogInterface);
        }
    }
}
