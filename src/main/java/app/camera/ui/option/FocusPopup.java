/*
 * Supplies the focus-mode version of the icon-strip popup. The current value comes from the camera
 * settings, each focus-mode key maps to an icon, and a selection is applied to the preview
 * session, logged, and reported to the listener so it refreshes its items. OptionPopup builds the
 * strip and moves the tint, and this class fills in its three hooks.
 */
package app.camera.ui.option;

import android.widget.PopupWindow;

import com.pridenix.camerax.max.R;

import java.util.List;
import java.util.Objects;

import app.analytics.AnalyticsHelper;
import app.analytics.ShootingEventLogger;
import app.camera.control.CameraPreview;
import app.camera.panorama.PhotoManager;
import app.camera.ui.base.ProModeUI;
import app.lifecycle.log.LogUtils;

public class FocusPopup extends OptionPopup {

    public FocusPopup(PhotoManager cameraHost, List<String> options,
                      PopupWindow.OnDismissListener onDismiss, ModeChangeListener listener) {
        super(cameraHost, options, onDismiss, listener);
    }

    @Override
    public String getCurrentValue() {

        // show compares this string with each option to decide which icon starts tinted and where
        // the strip scrolls.
        return this.settings.getFocusMode(false);

    }

    @Override
    public int getIconRes(String value) {
        // Any key not listed keeps -1, which OptionPopup.show treats as no icon, leaving that
        // ImageView blank.
        int iconRes = -1;
        switch (value) {
            case "focus_mode_auto":
                iconRes = R.drawable.ic_pro_focus_auto;
                break;
            case "focus_mode_continuous_picture":
                iconRes = R.drawable.ic_pro_focus_c_picture;
                break;
            case "focus_mode_infinity":
                iconRes = R.drawable.ic_pro_focus_infinity;
                break;
            case "focus_mode_fixed":
                iconRes = R.drawable.ic_pro_focus_fixed;
                break;
            case "focus_mode_macro":
                iconRes = R.drawable.ic_pro_focus_macro;
                break;
            default:
                break;
        }
        return iconRes;
    }

    @Override
    public void onOptionSelected(String option) {

        // With no session this throws before anything is applied, logged or refreshed.
        Objects.requireNonNull(session);
        LogUtils.logDebug("Preview", "updateFocus(): " + option);
        // While a photo is being taken the mode is not applied. The strip still shows it as
        // selected and the event is still logged.
        if (session.phase == CameraPreview.PHASE_TAKING_PHOTO) {
            LogUtils.logDebug("Preview", "currently taking a photo");
        } else {
            session.applyFocusMode(option, false, true, true);
        }
        // The click is logged whether or not the mode was applied.
        AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, ShootingEventLogger.photoPrefix, "Pro_focus_click", option, null, 0L, 24);

        // A non-null listener has to be a ProModeUI, otherwise the cast throws ClassCastException.
        if (listener != null) {
            ((ProModeUI) listener).refreshItems(-1);
        }

    }

}
