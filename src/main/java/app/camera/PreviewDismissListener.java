/*
 * Resets review state when the review dialog closes: clears the preview overlay, drops the stored
 * dialog so later preview attempts skip the showing and repeat checks, and sets previewState to 0.
 */
package app.camera;

import android.content.DialogInterface;

public final class PreviewDismissListener implements DialogInterface.OnDismissListener {
    public final CameraSettings applicationInterface;

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.applicationInterface.photoManager.preview.setPreviewOverlay(null);
        this.applicationInterface.photoReviewDialog = null;
        this.applicationInterface.previewState = 0;
    }

    public PreviewDismissListener(CameraSettings applicationInterface) {
        this.applicationInterface = applicationInterface;
    }
}
