/*
 * White balance popup for the pro camera UI, built like SceneModeOption with the roles swapped. A
 * selection is applied to the session's camera device, saved under a key for the current camera
 * id, logged, and sent to the listener as a title resource. Any non-auto choice first forces the
 * scene mode to auto on the device and in preferences. Two switch tables map white balance strings
 * to icons and titles, with -1 for anything unlisted.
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

public class WhiteBalanceOption extends OptionPopup {
    public WhiteBalanceOption(PhotoManager host, List<String> options, PopupWindow.OnDismissListener onDismissListener, ModeChangeListener listener) {
        super(host, options, onDismissListener, listener);
    }

    @Override
    public void onOptionSelected(String data) {
        // With no open device, nothing is applied, saved or logged.
        CameraDevice cameraDevice = this.session.cameraDevice;
        if (cameraDevice == null) {
            return;
        }
        // Any white balance other than auto puts the scene mode back to auto
        if (!"auto".equals(data)) {
            cameraDevice.setSceneMode("auto");
            CameraSettings cameraSettings = this.settings;
            // The scene mode key also depends on the camera id, so only the current camera's scene
            // mode is reset.
            cameraSettings.preferences.putString(CameraUtils.sceneModePrefKey(cameraSettings.getCameraId()), "auto");
        }
        cameraDevice.setWhiteBalance(data);
        CameraSettings cameraSettings = this.settings;
        cameraSettings.preferences.putString(CameraUtils.whiteBalancePrefKey(cameraSettings.getCameraId()), data);
        // The event label is WB_ plus the raw value; choosing daylight logs WB_daylight.
        AnalyticsHelper.INSTANCE.logFirstLevelEvent(ShootingEventLogger.photoPrefix, "Pro_wb_click", "WB_" + data);
        ModeChangeListener modeChangeListener = this.listener;
        // A non-null listener must be a ProModeUI; it receives the title resource for the value,
        // or -1 when the value is unlisted.
        if (modeChangeListener != null) {
            ((ProModeUI) modeChangeListener).refreshItems(titleResId(data));

        }
    }

    @Override
    public String getCurrentValue() {
        // The current value comes from saved settings rather than from the device.
        return this.settings.getWhiteBalance();
    }

    @Override
    public int getIconRes(String data) {
        // cloudy-daylight uses the cloudy icon; any other unlisted value returns -1, and null
        // throws in the String switch.
        switch (data) {
            case "incandescent":
                return R.drawable.ic_pro_wb_incandescent;
            case "auto":
                return R.drawable.ic_pro_wb_auto;
            case "shade":
                return R.drawable.ic_pro_wb_shade;
            case "cloudy-daylight":
                return R.drawable.ic_pro_wb_cloudy;
            case "twilight":
                return R.drawable.ic_pro_wb_twilight;
            case "fluorescent":
                return R.drawable.ic_pro_wb_fluorescent;
            case "daylight":
                return R.drawable.ic_pro_wb_daylight;
            default:
                return -1;
        }
    }

    /**
     * Static lookup of the label resource, for example cloudy-daylight maps to the cloudy title
     * and auto to the shared auto string.
     */
    public static int titleResId(String data) {
        switch (data) {
            case "incandescent":
                return R.string.white_balance_incandescent;
            case "auto":
                return R.string.auto;
            case "shade":
                return R.string.white_balance_shade;
            case "cloudy-daylight":
                return R.string.white_balance_cloudy;
            case "twilight":
                return R.string.white_balance_twilight;
            case "fluorescent":
                return R.string.white_balance_fluorescent;
            case "daylight":
                return R.string.white_balance_daylight;
            default:
                return -1;
        }
    }
}
