/*
 * Handles the three buttons of the photo review dialog shown after a panorama save, working on the
 * destination that the save produced. Save only confirms with a toast and reports true. Share
 * hands over the file, or the Uri when there is no file, and reports true. Back removes the image
 * from whichever store holds it, clears the controller storage helper's pendingUri and reports
 * false.
 */
package app.camera.panorama;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.provider.DocumentsContract;

import com.pridenix.camerax.max.R;

import java.io.File;

import app.analytics.AnalyticsHelper;
import app.lifecycle.Callback;
import app.lifecycle.log.LogUtils;
import app.core.CameraUtils;
import app.photo.review.PhotoReviewCallback;
import lib.commons.utils.ToastUtils;

public class PreviewActionHandler implements PhotoReviewCallback {
    public final PanoramaModule controller;
    /**
     * Content Uri of the saved image, or null when it went to a plain file; it is read together
     * with saveMode to pick the delete path.
     */
    public final Uri uri;
    // 1 = SAF, 2 = MediaStore
    public final int saveMode;
    public final Activity activity;
    /**
     * Plain file target; onBack deletes it only when no Uri branch applies, and onShare prefers it
     * over the Uri.
     */
    public final File file;
    public final Callback resultCallback;

    public PreviewActionHandler(PanoramaModule controller, Uri uri, int saveMode, Activity activity, File file, Callback resultCallback) {
        this.controller = controller;
        this.uri = uri;
        this.saveMode = saveMode;
        this.activity = activity;
        this.file = file;
        this.resultCallback = resultCallback;
    }

    @Override
    public void onSave() {
        AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, "Settings", "Settings" + "_PreviewSave_click", null, null, 0L, 28);
        ToastUtils.show(activity, R.string.save_successfully);
        if (resultCallback != null) {
            resultCallback.onResult(true);
        }
    }

    @Override
    public void onBack() {
        AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, "Settings", "Settings" + "_PreviewBack_click", null, null, 0L, 28);
        try {
            if (uri != null && saveMode == 1) {
                LogUtils.logDebug("CAM PanoModule", "Delete SAF: " + uri);

                // delete the Uri
                File real_file = controller.storageUtils.getFileFromDocumentUri(uri, false);

                final ContentResolver resolver = activity.getContentResolver();
                if (DocumentsContract.deleteDocument(resolver, uri)) {
                    LogUtils.logDebug("CAM PanoModule", "successfully deleted " + uri);
                    if (real_file != null) {
                        controller.storageUtils.broadcastFile(real_file, false, false, true);
                    }
                } else {
                    LogUtils.reportError("CAM PanoModule", "failed to delete " + uri, false);
                }
            } else if (uri != null && saveMode == 2) {
                LogUtils.logDebug("CAM PanoModule", "Delete MediaStore: " + uri);

                final ContentResolver resolver = activity.getContentResolver();
                resolver.delete(uri, null, null);
            } else if (file != null) {
                LogUtils.logDebug("CAM PanoModule", "Delete: " + file);

                if (file.delete()) {
                    LogUtils.logDebug("CAM PanoModule", "successfully deleted " + file);
                    controller.storageUtils.broadcastFile(file, false, false, true);
                } else {
                    LogUtils.reportError("CAM PanoModule", "failed to delete " + file, false);
                }
            }
            // Reached only when no exception was thrown, so a failed trash leaves pendingUri as it
            // was.
            controller.storageUtils.pendingUri = null;
        } catch (Exception e) {
            LogUtils.logException("CAM PanoModule", "Failed to trash image!", e, true);
        }
        // Placed after the try so that back reports false whether the deletion worked or threw.
        if (resultCallback != null) {
            resultCallback.onResult(false);
        }
    }

    @Override
    public void onShare() {
        AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, "Settings", "Settings_PreviewShare_click", null, null, 0L, 28);
        // The review dialog is built only when a file or a Uri exists, so when file is null the
        // Uri branch has a value to share.
        if (file != null) {
            CameraUtils.shareImage(activity, file, "Photo");
        } else {
            CameraUtils.shareUri(activity, uri, "image/*", "Photo");
        }
        if (resultCallback != null) {
            resultCallback.onResult(true);
        }
    }
}
