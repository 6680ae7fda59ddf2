/*
 * Takes a snapshot while video is recording. A click does nothing unless the preview reports
 * recording; otherwise it logs the event, asks the preview for a picture and runs a fade-out on
 * the UI thread.
 */
package app.camera.ui.base;

import android.view.View;

import java.util.Objects;

import app.analytics.AnalyticsHelper;
import app.analytics.ShootingEventLogger;
import app.camera.panorama.FadeOutRunnable;
import app.camera.panorama.PhotoManager;
import app.lifecycle.log.LogUtils;
import app.log.util.StringUtils;

/**
 * 截图按钮点击监听器
 */
public final class ScreenshotClickListener implements View.OnClickListener {
    public final BaseCameraUi ui;

    @Override
    public final void onClick(View view) {
        PhotoManager photoManager = this.ui.host;
        Objects.requireNonNull(photoManager);
        LogUtils.logDebug("PhotoManager", "clickedBottomLeft");
        // Outside recording the click is ignored completely, including the analytics event.
        if (photoManager.preview.isVideoRecording()) {
            LogUtils.logDebug("PhotoManager", "clickedTakePhotoVideoSnapshot");
            AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, ShootingEventLogger.photoPrefix, StringUtils.appendTwo(new StringBuilder(), ShootingEventLogger.photoPrefix, "_shooting_screenshot_click"), null, null, 0L, 28);
            LogUtils.logDebug("PhotoManager", "takePicture");
            LogUtils.logDebug("PhotoManager", "takePicturePressed");
            photoManager.preview.takePicture(true);
            LogUtils.logDebug("PhotoManager", "savingImage");
            // runOnUiThread runs the FadeOutRunnable at once if already on the UI thread,
            // otherwise it posts it; the runnable is given the whole PhotoManager.
            photoManager.activity.runOnUiThread(new FadeOutRunnable(photoManager));
        }
    }

    public ScreenshotClickListener(BaseCameraUi ui) {
        this.ui = ui;
    }
}
