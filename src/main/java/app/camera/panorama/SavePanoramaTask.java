/*
 * Picks a destination from the storage setting and API level, writes the JPEG bytes and then
 * announces the result to the media system, all inside doInBackground. onSuccess then either
 * refreshes the thumbnail or opens the review dialog, depending on a preference. The save mode
 * computed at the end travels through SaveResult into PreviewActionHandler, which uses it to
 * choose how to delete the image if the user backs out. The controller supplies the storage
 * helper, the activity and the onImageSaved hook.
 */
package app.camera.panorama;

import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import com.pridenix.camerax.max.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

import app.analytics.AnalyticsHelper;
import app.analytics.EventLogger;
import app.analytics.ShootingEventLogger;
import app.camera.GalleryRepository;
import app.image.CommonUtils;
import app.lifecycle.Callback;
import app.lifecycle.SpUtils;
import app.lifecycle.ThreadUtils;
import app.lifecycle.log.LogUtils;
import app.photo.review.PhotoReviewDialog;
import lib.commons.utils.ToastUtils;

/**
 * Writes a finished panorama JPEG off the main thread to one destination: an SAF document, a
 * MediaStore entry or a plain file. The outcome goes back to onSuccess as a SaveResult.
 */
public class SavePanoramaTask extends ThreadUtils.SimpleTask {
    public final PanoramaModule controller;
    public final long timestamp;
    public final int orientation;
    public final int width;
    /**
     * Width and height go into MediaStore only when the includeSize option is on; width and
     * orientation are also passed on to the thumbnail or preview step.
     */
    public final int height;
    public final byte[] jpegData;

    public SavePanoramaTask(final PanoramaModule controller, final long timestamp,
                            final int orientation, final int width, final int height, final byte[] jpegData) {
        this.controller = controller;
        this.timestamp = timestamp;
        this.orientation = orientation;
        this.width = width;
        this.height = height;
        this.jpegData = jpegData;
    }

    @Override
    public Object doInBackground() {
        // Stays false on any caught failure; onSuccess then records an analytics event instead of
        // showing a preview.
        boolean saved = false;
        Uri saveUri = null;
        // 0 = file, 1 = SAF, 2 = MediaStore
        int saveMode = 0;
        ContentValues values = null;
        File saveFile = null;

        // Needed after the write to decide whether to clear IS_PENDING and which announce path to
        // use, since saveUri alone cannot tell SAF apart from MediaStore.
        boolean using_media_store = false;

        try {
            // The capture timestamp is passed to the name helpers, so the output name follows the
            // moment of the shot.
            Date current_date = new Date(timestamp);

            // Order of precedence: the SAF setting first, then MediaStore when isAtLeastQCompat
            // holds, then a plain file otherwise.
            if (controller.getStorageUtils().isUsingSAF()) {
                saveUri = controller.getStorageUtils().createOutputMediaFileSAF(GalleryRepository.MEDIA_TYPE_IMAGE, "", "jpg", current_date);
            } else if (CommonUtils.isAtLeastQCompat()) {
                // we use RELATIVE_PATH if CommonUtils.isAtLeastQCompat *except* if using SAF
                LogUtils.logDebug("CAM PanoModule", "use media store");
                using_media_store = true;

                // use IS_PENDING so the image stays hidden until it has been written
                Uri contentUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);

                values = new ContentValues();
                final String picName = controller.getStorageUtils().createMediaFilename(GalleryRepository.MEDIA_TYPE_IMAGE, "", 0, ".jpg", current_date);
                LogUtils.logDebug("CAM PanoModule", "picName: " + picName);
                values.put(MediaStore.Images.Media.DISPLAY_NAME, picName);
                values.put(MediaStore.Images.Media.DATE_TAKEN, timestamp);
                String mime_type = controller.getStorageUtils().getMimeType("jpg");
                LogUtils.logDebug("CAM PanoModule", "mime_type: " + mime_type);
                values.put(MediaStore.Images.Media.MIME_TYPE, mime_type);
                values.put(MediaStore.Images.Media.ORIENTATION, orientation);
                String relative_path = controller.getStorageUtils().getSaveRelativeFolder();
                LogUtils.logDebug("CAM PanoModule", "relative_path: " + relative_path);
                values.put(MediaStore.Images.Media.RELATIVE_PATH, relative_path);
                values.put(MediaStore.MediaColumns.IS_PENDING, 1);
                // The size columns are optional and controlled by a static config flag.
                if (config.media.store.image.SaveOptions.includeSize) {
                    values.put(MediaStore.Images.Media.WIDTH, width);
                    values.put(MediaStore.Images.Media.HEIGHT, height);
                }

                saveUri = controller.getActivity().getContentResolver().insert(contentUri, values);

                LogUtils.logDebug("CAM PanoModule", "saveUri: " + saveUri);
                // A failed insert is turned into an IOException so that it takes the same failure
                // toast path as a failed write.
                if (saveUri == null) {
                    throw new IOException();
                }
            } else {
                saveFile = controller.getStorageUtils().createOutputMediaFile(GalleryRepository.MEDIA_TYPE_IMAGE, "", "jpg", current_date);
                LogUtils.logDebug("CAM PanoModule", "save to: " + saveFile.getAbsolutePath());
            }

            LogUtils.logDebug("CAM PanoModule", "saveUri: " + saveUri);

            // Skipped when the SAF branch produced no Uri; saved then stays false and no toast is
            // shown.
            if (saveFile != null || saveUri != null) {
                OutputStream outputStream;
                if (saveFile != null) {
                    outputStream = new FileOutputStream(saveFile);
                } else {
                    outputStream = controller.getActivity().getContentResolver().openOutputStream(saveUri);
                }

                try {
                    outputStream.write(jpegData);
                } catch (Exception e) {
                    LogUtils.logException("CAM PanoModule", "Exception when bitmap.compress()!", e, true);
                    // A failed write fails the save like a failed open: the shared catch below
                    // shows the failure toast and saved stays false.
                    throw e;
                } finally {
                    // Closing in finally releases the stream on success and on failure; an error
                    // from close also reaches the IOException catch below.
                    outputStream.close();
                }

                LogUtils.logDebug("CAM PanoModule", "saveImageNow saved photo");
                // (saveUri == null) means we saved the image to a file, not Uri
                saved = saveUri == null;
                // The controller is notified before any media broadcast or pending flag change,
                // with exactly one of file and Uri set, matching the branch chosen above.
                controller.onImageSaved(saveFile, saveUri, timestamp, orientation);

                if (saveFile != null) {
                    controller.getStorageUtils().broadcastFile(saveFile, true, false, true);
                }

                // Rechecks the SAF setting here instead of reusing a flag recorded earlier.
                if (controller.getStorageUtils().isUsingSAF())
                    controller.getStorageUtils().onSafImageSaved();

                // Any Uri destination counts as saved, so from here on saved is true in all three
                // modes.
                if (saveUri != null) {
                    saved = true;
                    if (using_media_store) {
                        // the image is complete, so clear the pending flag
                        values.clear();
                        values.put(MediaStore.Images.Media.IS_PENDING, 0);
                        controller.getActivity().getContentResolver().update(saveUri, values, null, null);

                        LogUtils.logDebug("CAM PanoModule", "announce mediastore uri");
                        controller.getStorageUtils().announceUri(saveUri, true, false);
                        controller.getStorageUtils().onMediaStoreImageSaved(saveUri);
                    } else {
                        // SAF documents are not rows inserted here, so they are announced through
                        // a broadcast instead.
                        controller.getStorageUtils().broadcastUri(saveUri, true, false, true, false);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            // FileNotFoundException must be caught before its parent IOException. Every catch logs
            // and shows the same failure toast, then falls through to build a SaveResult with
            // saved false.
            LogUtils.logException("CAM PanoModule", "File not found!", e, true);
            ToastUtils.show(controller.getActivity(), R.string.failed_to_save_photo);
        } catch (IOException e) {
            LogUtils.logException("CAM PanoModule", "I/O error writing file!", e, true);
            ToastUtils.show(controller.getActivity(), R.string.failed_to_save_photo);
        } catch (SecurityException e) {
            LogUtils.logException("CAM PanoModule", "security exception writing file!", e, true);
            ToastUtils.show(controller.getActivity(), R.string.failed_to_save_photo);
        } catch (IllegalArgumentException e) {
            LogUtils.logError("CAM PanoModule", "IllegalArgumentException writing file: " + e.getMessage());
            e.printStackTrace();
            ToastUtils.show(controller.getActivity(), R.string.failed_to_save_photo);
        }

        {
            // Example: a MediaStore save has saved true, saveUri set, SAF off and
            // using_media_store true, so the mode is 2. A failed save matches no branch and keeps
            // mode 0, which onSuccess never uses because it skips the preview when saved is false.
            if (saved && saveUri == null) {
                // saved to a file
                saveMode = 0;
            } else if (saved && controller.getStorageUtils().isUsingSAF()) {
                // saved to SAF
                saveMode = 1;
            } else if (saved && using_media_store) {
                // saved to MediaStore
                saveMode = 2;
            }

        }

        return new PanoramaModule.SaveResult(saved, saveFile, saveUri, saveMode);
    }

    @Override
    public void onSuccess(final Object message) {
        PanoramaModule.SaveResult result = (PanoramaModule.SaveResult) message;
        if (result.saved) {
            EventLogger.recordShootSuccess("Panorama", false);
            // With the pause preview preference off, only the thumbnail is refreshed; with it on,
            // the review dialog opens with a SaveCallback as its result callback.
            boolean previewPhoto = SpUtils.getDefault().prefs.getBoolean("preference_pause_preview", false);
            if (!previewPhoto) {
                controller.updateThumbnail(jpegData, width, orientation);
            } else {
                previewPhotoAfterEncoding(jpegData, width, orientation, result, new SaveCallback(this, jpegData, width, orientation));
            }
        } else {
            // The failure toast was already shown during the save, so only the analytics event is
            // recorded here.
            AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, ShootingEventLogger.photoPrefix, "Pano_saving_failed", "Failed to savePanorama!", null, 0L, 24);
        }
    }

    private void previewPhotoAfterEncoding(byte[] jpegData, int width, int orientation, PanoramaModule.SaveResult message, Callback resultCallback) {
        Activity activity = controller.activity;
        // A finishing or destroyed activity cannot host the dialog, so the preview is skipped and
        // only logged.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            Uri saveUri = message.uri;
            File saveFile = message.file;
            int saveMode = message.mode;
            if (saveUri != null || saveFile != null) {
                AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, "Settings", "Settings_Preview_show", null, null, 0L, 28);
                // The dialog gets the file as an absolute path when one exists, and its buttons
                // are handled by PreviewActionHandler using the same destination and mode.
                new PhotoReviewDialog(
                        activity, saveUri, saveFile != null ? saveFile.getAbsolutePath() : null, false, null, null,
                        new PreviewActionHandler(controller, saveUri, saveMode, activity, saveFile, resultCallback), null);
            } else {
                LogUtils.logDebug("CAM PanoModule", "Preview Photo Failed: SaveImage is Null");
            }
        } else {
            LogUtils.logDebug("CAM PanoModule", "Preview Photo Failed: Activity Disabled");
        }
    }
}
