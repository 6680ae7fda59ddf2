/*
 * Decides whether to open the review dialog for the most recent photo, and opens it when every
 * check passes. It first signals a queue change. It then returns early, with a debug log giving
 * the reason, when previewing is switched off, a burst or timer is still running, a collage is
 * pending, the activity is gone, there is no usable last image, or a review dialog is showing or
 * already covers that image. On success it logs an analytics event and stores the new dialog in
 * the camera settings, which later runs compare against.
 */
package app.camera;

import android.net.Uri;
import android.text.TextUtils;

import app.analytics.AnalyticsHelper;
import app.log.util.StringUtils;
import app.camera.control.CameraPreview;
import app.camera.panorama.PhotoManager;
import app.lifecycle.log.LogUtils;
import app.photo.review.PhotoReviewDialog;

import java.util.Objects;

public final class PhotoPreviewTask implements Runnable {
    public final ShootingState shootingState;

    @Override
    public final void run() {
        // Called before any check, so the queue change is signalled even when no preview ends up
        // shown.
        shootingState.photoManager.imageQueueChanged();
        final PhotoManager photoManager = shootingState.photoManager;
        Objects.requireNonNull(photoManager);
        LogUtils.logDebug("PhotoManager", "previewPhoto");
        // Outside collage mode a preview needs the pause-preview preference on and the preview not
        // paused; for example, preference true with previewPaused false passes, while preference
        // false returns here. Collage mode skips this check entirely.
        if (!photoManager.cameraState.isCollageMode() && (photoManager.preview.previewPaused || !photoManager.preferences.prefs.getBoolean("preference_pause_preview", false))) {
            LogUtils.logDebug("PhotoManager", "Preview Photo Failed: Switch is off");
            return;
        }
        // Takes the shooting state from the camera settings rather than the task's own field for
        // the remaining-image check.
        final ShootingState shooting = photoManager.cameraState.shootingState;
        final int remainingImages;
        // Read under the shooting state's lock. Any count above zero means a burst is still
        // saving, so no preview is shown yet.
        synchronized (shooting) {
            remainingImages = shooting.remainingImages;
        }
        if (remainingImages > 0) {
            LogUtils.logDebug("PhotoManager", StringUtils.concatInt("Preview Photo Failed: Still is Shooting, remaining images is ", remainingImages));
            return;
        }
        if (photoManager.preview.isTakingPhoto() || photoManager.preview.isTakingRepeatPhotos() || photoManager.preview.isOnTimer()) {
            LogUtils.logDebug("PhotoManager", StringUtils.newBuilder("Preview Photo Failed: Still is Shooting, taking photo is ").append(photoManager.preview.isTakingPhoto()).append(", taking repeat photos is ").append(photoManager.preview.isTakingRepeatPhotos()).append(", on timer is ").append(photoManager.preview.isOnTimer()).toString());
            return;
        }
        if (photoManager.cameraState.isCollageMode() && photoManager.cameraState.shootingState.collage.isPending()) {
            LogUtils.logDebug("PhotoManager", "Preview Photo Failed: Still is Shooting Collage");
            return;
        }
        final CameraSettings cameraState = photoManager.cameraState;
        Objects.requireNonNull(cameraState);
        LogUtils.logDebug("MyApplicationInterface", "showPhotoPreview");
        if (cameraState.photoManager.activity == null || cameraState.photoManager.activity.isFinishing() || cameraState.photoManager.activity.isDestroyed()) {
            LogUtils.logDebug("MyApplicationInterface", "Preview Photo Failed: Activity Disabled");
            return;
        }
        if (cameraState.lastImages.isEmpty()) {
            LogUtils.logDebug("MyApplicationInterface", "Preview Photo Failed: LastImages is Empty");
            return;
        }
        CameraSettings.LastImageEntry lastImageEntry = cameraState.getLastImage(true);
        if (lastImageEntry == null) {
            lastImageEntry = cameraState.getLastImage(false);
        }
        // An entry needs at least a uri or a path; with both null there is nothing to load.
        if (lastImageEntry == null || (lastImageEntry.uri == null && lastImageEntry.path == null)) {
            LogUtils.logDebug("MyApplicationInterface", "Preview Photo Failed: LastImage is Null");
            return;
        }
        if (cameraState.photoReviewDialog != null) {
            if (cameraState.photoReviewDialog.isShowing()) {
                LogUtils.logDebug("MyApplicationInterface", "Preview Photo Failed: Dialog has shown");
                return;
            }
            // A previous dialog for the same uri object, or for an equal path, counts as a picture
            // already reviewed. A null uri or path matches nothing.
            if ((lastImageEntry.uri != null && lastImageEntry.uri == cameraState.photoReviewDialog.imageUri) || (lastImageEntry.path != null && TextUtils.equals(lastImageEntry.path, cameraState.photoReviewDialog.imagePath))) {
                LogUtils.logDebug("MyApplicationInterface", "Preview Photo Failed: Picture is repeated");
                return;
            }
        }
        String previewPrefix;
        // The prefix picks the analytics category and event, for example Collage and
        // Collage_Preview_show, and is passed on to the action handler.
        if (cameraState.isCollageMode()) {
            previewPrefix = "Collage";
        } else {
            previewPrefix = "Settings";
        }
        AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, previewPrefix, StringUtils.concatTwo(previewPrefix, "_Preview_show"), null, null, 0L, 28);
        final CameraSettings.PreviewSettings previewSettings = cameraState.previewSettings;
        final Uri imageUri = lastImageEntry.uri;
        final String imagePath = lastImageEntry.path;
        final boolean mirrored = cameraState.isMirrored();
        final CameraPreview preview = cameraState.photoManager.preview;
        final float previewScale = preview.uiRotation;
        // Cast to double before dividing, so a 1920 by 1080 preview gives about 1.78 rather than
        // integer 1; a zero height yields Infinity or NaN instead of throwing.
        final double aspectRatio = (double) preview.previewWidth / preview.previewHeight;
        // Storing the dialog here is what makes the showing and repeated-picture checks above
        // apply on later runs; the dismiss listener clears it back to null.
        cameraState.photoReviewDialog = new PhotoReviewDialog(cameraState.photoManager.activity, imageUri, imagePath, mirrored, previewScale, aspectRatio, new PreviewActionHandler(cameraState, previewPrefix, previewSettings, imageUri, imagePath), new PreviewDismissListener(cameraState));
    }

    public PhotoPreviewTask(ShootingState shootingState) {
        this.shootingState = shootingState;
    }
}
