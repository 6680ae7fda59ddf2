/*
 * Opens the camera settings screen. It packs the preview's back and front camera id lists and its
 * face detection support into a bundle, logs a page-show event, and starts the settings activity
 * for a result.
 */
package app.camera.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.pridenix.camerax.max.settings.activity.MainSettingCamera14Activity;

import java.util.Objects;

import app.analytics.AnalyticsHelper;
import app.camera.device.CameraIdList;
import app.camera.panorama.PhotoManager;
import app.lifecycle.log.LogUtils;

/**
 * 设置按钮点击监听器
 */
public final class SettingsClickListener implements View.OnClickListener {
    public final BaseCameraUi ui;

    @Override
    public final void onClick(View view) {
        PhotoManager photoManager = this.ui.host;
        Objects.requireNonNull(photoManager);
        LogUtils.logDebug("PhotoManager", "clickedSettings");
        Bundle bundle = new Bundle();
        CameraIdList cameraIds = photoManager.preview.cameraIdList;
        bundle.putIntegerArrayList("back_camera_ids", cameraIds.backCameraIds);
        bundle.putIntegerArrayList("front_camera_ids", cameraIds.frontCameraIds);
        bundle.putBoolean("supports_face_detection", photoManager.preview.supportsFaceDetection);
        FragmentActivity activity = photoManager.activity;
        // Throws before any intent is built if the host has no activity.
        Objects.requireNonNull(activity);
        AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, "Settings", "Setting_page_show", null, null, 0L, 28);
        Intent intent = new Intent(activity, MainSettingCamera14Activity.class);
        intent.putExtras(bundle);
        // The result comes back to this activity's onActivityResult with request code 18, so a
        // handler there has to check for that value.
        activity.startActivityForResult(intent, 18);
    }

    public SettingsClickListener(BaseCameraUi ui) {
        this.ui = ui;
    }
}
