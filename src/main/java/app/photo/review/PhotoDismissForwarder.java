package app.photo.review;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

/**
 * Relays the review sheet's dismissal to the listener passed to PhotoReviewDialog, if one was
 * given. It runs for every way the sheet closes, including back, save and share.
 */
public final class PhotoDismissForwarder implements DialogInterface.OnDismissListener {
    public final PhotoReviewDialog this$0;

    public PhotoDismissForwarder(PhotoReviewDialog dialog) {
        this.this$0 = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        PhotoReviewDialog dialog = this.this$0;
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        DialogInterface.OnDismissListener onDismissListener = dialog.onDismissListener;
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialogInterface);
        }
    }
}
