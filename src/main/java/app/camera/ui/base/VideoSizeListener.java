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
public final class VideoSizeListener implements ItemCallback {
    public final ResolutionControl control;
    public final CameraDevice.CameraFacing facing;

    @Override
    public final void onSelected(Object obj) {
        BaseCameraUi ResolutionControl = this.control;
        CameraDevice.CameraFacing facing = this.facing;
        String value2 = (String) obj;
        // Applies in photo mode or when not recording. A pick during video recording is ignored,
        // with nothing saved or logged.
        if (ResolutionControl.config.isPhotoMode() || !ResolutionControl.camera.isVideoRecording()) {
            // A running timer is cancelled and the user is told, because the settings update
            // follows.
            if (ResolutionControl.host.preview.isOnTimer()) {
                ResolutionControl.host.preview.cancelTimer();
                ToastUtils.show(ResolutionControl.host.activity, R.string.cancelled_timer);
            }
            CameraSettings cameraSettings = ResolutionControl.host.cameraState;
            // Stored under the camera's photo ratio key (the one the settings screen writes). A
            // second key, built from camera id and capture mode, is then marked.
            cameraSettings.preferences.putString(CameraUtils.cameraScaleKey("Photo", cameraSettings.photoManager.getCameraId()), value2);
            CameraSettings cameraSettings2 = ResolutionControl.host.cameraState;
            cameraSettings2.preferences.markKey(CameraUtils.cameraResolutionKey(cameraSettings2.getCameraId(), cameraSettings2.captureMode));
            // Runs after both keys are written, so the update sees the new size.
            ResolutionControl.host.updateForSettings2();


            // Facing values other than front or back log nothing.
            if (facing == CameraDevice.CameraFacing.FACING_FRONT) {
                AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, ShootingEventLogger.photoPrefix, StringUtils.appendTwo(new StringBuilder(), ShootingEventLogger.photoPrefix, "_frontSize_click"), StringUtils.concatTwo("front_", value2), null, 0L, 24);
            } else if (facing == CameraDevice.CameraFacing.FACING_BACK) {
                AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, ShootingEventLogger.photoPrefix, StringUtils.appendTwo(new StringBuilder(), ShootingEventLogger.photoPrefix, "_backSize_click"), StringUtils.concatTwo("back_", value2), null, 0L, 24);
            }
        }
    }

    public VideoSizeListener(ResolutionControl ResolutionControl, CameraDevice.CameraFacing facing) {
        this.control = ResolutionControl;
        this.facing = facing;
    }
}
