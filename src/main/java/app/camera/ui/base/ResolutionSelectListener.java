/*
 * Applies a video resolution picked in the popup: cancels any running timer with a toast, turns
 * the label into the largest supported quality string of that class, saves it to camera state,
 * updates the button icon, reapplies settings, then logs the choice tagged by camera facing.
 */
package app.camera.ui.base;

import com.pridenix.camerax.max.R;

import app.analytics.AnalyticsHelper;
import app.analytics.ShootingEventLogger;
import app.camera.device.CameraDevice;
import app.camera.menu.ItemCallback;
import app.log.util.StringUtils;

import java.util.List;

import lib.commons.utils.ToastUtils;

public final class ResolutionSelectListener implements ItemCallback<String> {
    public final VideoModule module;
    public final CameraDevice.CameraFacing facing;

    @Override
    public final void onSelected(String resolution) {
        VideoModule videoModule = this.module;

        // A resolution change ends any countdown in progress and tells the user that it was
        // cancelled.
        if (videoModule.host.preview.isOnTimer()) {
            videoModule.host.preview.cancelTimer();
            ToastUtils.show(videoModule.host.activity, R.string.cancelled_timer);
        }

        StringUtils.logString("resolution2VideoQuality: ", resolution, "VideoUI");

        // Stays empty when the quality list is null or the label matches none of the four cases,
        // and the empty string is then saved as it is.
        String videoQuality = "";
        List<String> videoQualities = videoModule.camera.videoQualityHandler.getSupportedQualities();
        if (videoQualities != null) {
            switch (resolution) {
                case "480":
                    // The numeric code goes to findLargestProfile, which keeps only profiles whose
                    // CamcorderProfile quality equals it and picks the one with the most pixels.
                    videoQuality = videoModule.findLargestProfile(videoQualities, 4);
                    break;
                case "720":
                    videoQuality = videoModule.findLargestProfile(videoQualities, 5);
                    break;
                case "1080":
                    videoQuality = videoModule.findLargestProfile(videoQualities, 6);
                    break;
                case "4k":
                    videoQuality = videoModule.findLargestProfile(videoQualities, 8);
                    break;
            }
        }

        // Saved before updateForSettings, so the update uses the new quality.
        videoModule.host.cameraState.setVideoQuality(videoQuality);
        videoModule.updateResolutionIcon(videoQuality);
        videoModule.host.updateForSettings();

        // Facing was fixed when the popup was opened; any other facing value logs nothing.
        if (facing == CameraDevice.CameraFacing.FACING_FRONT) {
            // The label is prefixed with the facing, e.g. "720" on the front camera logs
            // "front_720".
            AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, ShootingEventLogger.photoPrefix, StringUtils.appendTwo(new StringBuilder(), ShootingEventLogger.photoPrefix, "_frontSize_click"), StringUtils.concatTwo("front_", resolution), null, 0L, 24);
        } else if (facing == CameraDevice.CameraFacing.FACING_BACK) {
            AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, ShootingEventLogger.photoPrefix, StringUtils.appendTwo(new StringBuilder(), ShootingEventLogger.photoPrefix, "_backSize_click"), StringUtils.concatTwo("back_", resolution), null, 0L, 24);
        }
    }

    public ResolutionSelectListener(VideoModule videoModule, CameraDevice.CameraFacing facing) {
        this.module = videoModule;
        this.facing = facing;
    }
}
