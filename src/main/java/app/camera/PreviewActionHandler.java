/*
 * Handles review actions for one saved photo, fixed at construction. Each action first logs an
 * analytics event named from photoPreviewPrefix, e.g. P_PreviewBack_click for prefix P. Back
 * trashes the image through the owning CameraSettings and refreshes its gallery icon. Save only
 * shows a toast, and share sends the file or the Uri.
 */
package app.camera;

import android.net.Uri;

import app.analytics.AnalyticsHelper;
import app.core.CameraUtils;
import app.lifecycle.log.LogUtils;
import app.photo.review.PhotoReviewCallback;

import com.pridenix.camerax.max.R;

import java.io.File;

import lib.commons.utils.ToastUtils;

public class PreviewActionHandler implements PhotoReviewCallback {
  public final String filePath;
  public final Uri imageUri;
  public final CameraSettings.PreviewSettings mediaInfo;
  public final String photoPreviewPrefix;
  public final CameraSettings owner;

  /**
   * filePath and imageUri may each be null; onShare picks whichever one is present.
   */
  public PreviewActionHandler(CameraSettings owner, final String photoPreviewPrefix, final CameraSettings.PreviewSettings mediaInfo, final Uri imageUri, final String filePath) {
    this.owner = owner;
    this.photoPreviewPrefix = photoPreviewPrefix;
    this.mediaInfo = mediaInfo;
    this.imageUri = imageUri;
    this.filePath = filePath;
  }

  @Override
  public void onBack() {
    AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, photoPreviewPrefix, photoPreviewPrefix + "_PreviewBack_click", null, null, 0L, 28);
    // Back discards the photo. If trashing throws, the gallery icon is not refreshed and the
    // failure is only logged.
    try {
      // If trashImage throws, the catch below skips the gallery icon refresh as well.
      owner.trashImage(mediaInfo, imageUri, filePath);
      owner.photoManager.updateGalleryIcon();
    }
    catch (Exception ex) {
      LogUtils.logException("MyApplicationInterface", "Failed to trash image!", ex, true);
    }
  }

  @Override
  public void onSave() {
    AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, photoPreviewPrefix, photoPreviewPrefix + "_PreviewSave_click", null, null, 0L, 28);
    // No file is written here; the toast is the only effect besides the event.
    ToastUtils.show(owner.context, R.string.save_successfully);
  }

  @Override
  public void onShare() {
    AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, photoPreviewPrefix, photoPreviewPrefix + "_PreviewShare_click", null, null, 0L, 28);
    // A file path wins over the Uri; when both are null, sharing does nothing beyond logging the
    // event.
    if (this.filePath != null) {
      CameraUtils.shareImage(owner.context, new File(this.filePath), "Photo");
    }
    else {
      Uri imageUri = this.imageUri;
      if (imageUri != null) {
        CameraUtils.shareUri(owner.context, imageUri, "image/*", "Photo");
      }
    }
  }
}
