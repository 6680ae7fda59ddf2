/*
 * Scene mode popup for the pro camera UI. Choosing a mode applies it to the session's camera
 * device, saves it under a key for the current camera id, logs an analytics event and has the
 * listener refresh with the mode's title. Choosing any non-auto mode also resets white balance to
 * auto on the device and in preferences, the mirror of WhiteBalanceOption, so a manual choice in
 * one popup clears a manual choice in the other. Two switch tables map scene mode strings to icon
 * and title resources and return -1 for unknown values.
 */
package app.camera.ui.option;

import android.widget.PopupWindow;

import com.pridenix.camerax.max.R;

import java.util.List;

import app.analytics.AnalyticsHelper;
import app.analytics.ShootingEventLogger;
import app.camera.CameraSettings;
import app.camera.device.CameraDevice;
import app.camera.panorama.PhotoManager;
import app.camera.ui.base.ProModeUI;
import app.core.CameraUtils;

public class SceneModeOption extends OptionPopup {
    public SceneModeOption(PhotoManager host, List<String> options, PopupWindow.OnDismissListener onDismissListener, ModeChangeListener listener) {
        super(host, options, onDismissListener, listener);
    }

    @Override
    public void onOptionSelected(String data) {
        // A null device means no camera is open, so the choice is dropped without touching
        // preferences, analytics or the listener.
        CameraDevice cameraDevice = this.session.cameraDevice;
        if (cameraDevice == null) {
            return;
        }
        // Any scene mode other than auto puts white balance back to auto
        if (!"auto".equals(data)) {
            cameraDevice.setWhiteBalance("auto");
            CameraSettings cameraSettings = this.settings;
            // The key depends on the current camera id, so each camera keeps its own white
            // balance.
            cameraSettings.preferences.putString(CameraUtils.whiteBalancePrefKey(cameraSettings.getCameraId()), "auto");
        }
        cameraDevice.setSceneMode(data);
        CameraSettings cameraSettings = this.settings;
        cameraSettings.preferences.putString(CameraUtils.sceneModePrefKey(cameraSettings.getCameraId()), data);
        // The event label is the raw mode with an SCE_ prefix; choosing night logs SCE_night.
        AnalyticsHelper.INSTANCE.logFirstLevelEvent(ShootingEventLogger.photoPrefix, "Pro_sce_click", "SCE_" + data);
        ModeChangeListener modeChangeListener = this.listener;
        // A non-null listener must be a ProModeUI because of the cast; it is refreshed with the
        // chosen mode's title resource, which is -1 for an unlisted mode.
        if (modeChangeListener != null) {
           ((ProModeUI) modeChangeListener).refreshItems(titleResId(data));

        }
    }

    @Override
    public String getCurrentValue() {
        // Reads the saved scene mode from settings, not from the device.
        return this.settings.getSceneMode();
    }

    @Override
    public int getIconRes(String data) {
        // Keys are the strings passed to setSceneMode; an unknown string yields -1, and a null
        // string throws because a switch on a String calls hashCode.
        switch (data) {
            case "action":
                return R.drawable.ic_pro_sce_action;
            case "theatre":
                return R.drawable.ic_pro_sce_theatre;
            case "sunset":
                return R.drawable.ic_pro_sce_sunset;
            case "barcode":
                return R.drawable.ic_pro_sce_barcode;
            case "steadyphoto":
                return R.drawable.ic_pro_sce_steadyphoto;
            case "fireworks":
                return R.drawable.ic_pro_sce_fireworks;
            case "auto":
                return R.drawable.ic_pro_sce_auto;
            case "snow":
                return R.drawable.ic_pro_sce_snow;
            case "beach":
                return R.drawable.ic_pro_sce_beach;
            case "night":
                return R.drawable.ic_pro_sce_night;
            case "party":
                return R.drawable.ic_pro_sce_party;
            case "portrait":
                return R.drawable.ic_pro_sce_portait;
            case "landscape":
                return R.drawable.ic_pro_sce_landscape;
            case "night-portrait":
                return R.drawable.ic_pro_sce_night_portrait;
            case "candlelight":
                return R.drawable.ic_pro_sce_candlelight;
            default:
                return -1;
        }
    }

    /**
     * Static and needs no popup instance; for example, action maps to the sports title, beach and
     * night use sound-name strings, and unknown values return -1.
     */
    public static int titleResId(String data) {
        switch (data) {
            case "action":
                return R.string.scene_mode_sports;
            case "theatre":
                return R.string.scene_mode_theatre;
            case "sunset":
                return R.string.scene_mode_sunset;
            case "barcode":
                return R.string.scene_mode_barcode;
            case "steadyphoto":
                return R.string.scene_mode_steady_photo;
            case "fireworks":
                return R.string.scene_mode_fireworks;
            case "auto":
                return R.string.auto;
            case "snow":
                return R.string.scene_mode_snow;
            case "beach":
                return R.string.mix_sound_name_beach;
            case "night":
                return R.string.sound_name_night;
            case "party":
                return R.string.party;
            case "portrait":
                return R.string.scene_mode_portrait;
            case "landscape":
                return R.string.scene_mode_landscape;
            case "night-portrait":
                return R.string.scene_mode_night_portrait;
            case "candlelight":
                return R.string.scene_mode_candlelight;
            default:
                return -1;
        }
    }
}
