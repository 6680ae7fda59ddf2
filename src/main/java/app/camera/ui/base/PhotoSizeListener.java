/*
 * Receives the ratio picked in the resolution popup, for the camera facing fixed when that popup
 * was built. An accepted pick cancels any running timer and writes the ratio to preferences. It
 * then marks the resolution key and asks the host to reapply settings. Last, it logs an analytics
 * event labelled with the facing and carrying the ratio.
 */
package app.camera.ui.base;

import com.pridenix.camerax.max.R;

import lib.commons.utils.ToastUtils;

import app.analytics.AnalyticsHelper;
import app.analytics.ShootingEventLogger;
import app.camera.menu.ItemCallback;
import app.camera.CameraSettings;
import app.camera.device.CameraDevice;
import app.core.CameraUtils;
import app.log.util.StringUtils;

/**
 * Saves a chosen capture size for the current camera and capture mode.
 */
public final class PhotoSizeListener implements ItemCallback<String> {
    public final PhotoUI ui;
    public final CameraDevice.CameraFacing facing;

    @Override
    public final void onSelected(String ratio) {
        BaseCameraUi ui = this.ui;
        // Applies in photo mode or when not recording. A pick during video recording is ignored,
        // with nothing saved or logged.
        if (ui.config.isPhotoMode() || !ui.camera.isVideoRecording()) {
            // A running timer is cancelled and the user is told, because the settings update
            // follows.
            if (ui.host.preview.isOnTimer()) {
                ui.host.preview.cancelTimer();
                ToastUtils.show(ui.host.activity, R.string.cancelled_timer);
            }
            CameraSettings cameraSettings = ui.host.cameraState;
            // Stored under the camera's photo ratio key (the one the settings screen writes). A
            // second key, built from camera id and capture mode, is then marked.
            cameraSettings.preferences.putString(CameraUtils.cameraScaleKey("Photo", cameraSettings.photoManager.getCameraId()), ratio);
            cameraSettings.preferences.markKey(CameraUtils.cameraResolutionKey(cameraSettings.getCameraId(), cameraSettings.captureMode));
            // Runs after both keys are written, so the update sees the new size.
            ui.host.updateForSettings();


            // Facing values other than front or back log nothing.
            if (facing == CameraDevice.CameraFacing.FACING_FRONT) {
                // The label is photoPrefix followed by _frontSize_click, and the value is front_
                // plus the ratio; a 16:9 pick sends front_16:9.
                AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, ShootingEventLogger.photoPrefix, StringUtils.appendTwo(new StringBuilder(), ShootingEventLogger.photoPrefix, "_frontSize_click"), StringUtils.concatTwo("front_", ratio), null, 0L, 24);
            } else if (facing == CameraDevice.CameraFacing.FACING_BACK) {
                // Same event shape for the back camera: photoPrefix plus _backSize_click, with the
                // value back_ plus the ratio, e.g. back_4:3.
                AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, ShootingEventLogger.photoPrefix, StringUtils.appendTwo(new StringBuilder(), ShootingEventLogger.photoPrefix, "_backSize_click"), StringUtils.concatTwo("back_", ratio), null, 0L, 24);
            }
        }
    }

    /**
     * facing is set once here from the camera active when the popup opened, so a later camera
     * switch does not change which event a pick logs.
     */
    public PhotoSizeListener(PhotoUI ui, CameraDevice.CameraFacing facing) {
        this.ui = ui;
        this.facing = facing;
    }
}
