/*
 * Drives a photo-mode picker whose TextView items use a PhotoMode's hashCode as their id. The
 * constructor fixes the offered modes, and a click moves the highlight, stores and logs the mode,
 * and tells the listener which label to show. If the new mode disallows filters, it resets the
 * filter effects. It then clears the preview's busy and mode-changing flags and has the host act
 * on the settings. container is not assigned in this class and must be set before clicks arrive.
 */
package app.camera.ui.option;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pridenix.camerax.max.R;

import java.util.ArrayList;
import java.util.List;

import app.analytics.AnalyticsHelper;
import app.analytics.ShootingEventLogger;
import app.camera.CameraSettings;
import app.camera.panorama.PhotoManager;
import app.camera.ui.base.BaseCameraUi;
import app.camera.ui.base.ProModeUI;
import app.effect.EffectType;
import app.lifecycle.SpUtils;

public class PhotoModePopup implements View.OnClickListener {

    public final PopupWindow popup;
    public final PhotoManager cameraHost;
    public LinearLayout container;
    public final CameraSettings settings;
    /**
     * The order is STANDARD, DRO, then HDR and expo bracketing when allowed, so there are at most
     * four entries.
     */
    public final List<CameraSettings.PhotoMode> modes;
    public final ModeChangeListener listener;
    public final int normalColor;
    public final int selectedColor;
    /**
     * This is the hashCode of the highlighted mode and starts at 0. Enum hashCodes are
     * identity-based, so these ids are only stable within one process run.
     */
    public int selectedId;

    public PhotoModePopup(PhotoManager cameraHost,
                          PopupWindow.OnDismissListener onDismiss,
                          ModeChangeListener listener) {
        this.cameraHost = cameraHost;
        this.settings = this.cameraHost.cameraState;

        ArrayList<CameraSettings.PhotoMode> modes = new ArrayList<>(4);
        modes.add(CameraSettings.PhotoMode.STANDARD);
        modes.add(CameraSettings.PhotoMode.DRO);
        // HDR is offered only when the host reports it can auto-stabilise.
        if (cameraHost.canAutoStabilise()) {
            modes.add(CameraSettings.PhotoMode.HDR);
        }
        // Expo bracketing is left out while burst is active or when the preview disallows it.
        if (!cameraHost.cameraState.isBurstActive()
                && cameraHost.preview.expoBracketingAllowed) {
            modes.add(CameraSettings.PhotoMode.EXPO_BRACKETING);
        }
        this.modes = modes;
        this.listener = listener;

        PopupWindow popupWindow = new PopupWindow(cameraHost.activity);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        popupWindow.setWidth(MATCH_PARENT);
        popupWindow.setHeight(WRAP_CONTENT);
        popupWindow.setOnDismissListener(onDismiss);
        this.popup = popupWindow;

        this.normalColor =
                ContextCompat.getColor(this.cameraHost.activity,
                R.color.gray_a7a5a5);

        this.selectedColor =
                ContextCompat.getColor(this.cameraHost.activity,
                R.color.red_fc2048);
    }

    /**
     * Maps by ordinal, so the result depends on the enum's declaration order. Ordinals above 3
     * give -1.
     */
    public static int getModeStringRes(CameraSettings.PhotoMode option) {
        switch (option.ordinal()) {
            case 0:
                return R.string.photo_mode_standard;
            case 1:
                return R.string.photo_mode_dro;
            case 2:
                return R.string.photo_mode_hdr;
            case 3:
                return R.string.photo_mode_expo_bracketing;
            default:
                return -1;
        }
    }

    /**
     * Recolours the first child whose id equals id, found by a linear scan. If none matches,
     * nothing changes.
     */
    public final void setItemColor(int id, int color) {

        boolean hasOption = false;

        int tagIdx = 0;
        while (true) {
            if (tagIdx < this.container.getChildCount()) {
                if (id == ((TextView) this.container.getChildAt(tagIdx)).getId()) {
                    hasOption = true;
                    break;
                }
                tagIdx++;
            } else {
                break;
            }
        }

        if (hasOption) {
            ((TextView) this.container.getChildAt(tagIdx)).setTextColor(color);
        }

    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        // A repeat tap, or a tap while the preview blocks mode changes, leaves everything
        // untouched, including the highlight.
        if (this.selectedId == id || this.cameraHost.preview.isModeChangeBlocked()) {
            return;
        }

        int previousId = this.selectedId;
        setItemColor(previousId, this.normalColor);
        this.selectedId = id;
        setItemColor(id, this.selectedColor);

        CameraSettings.PhotoMode modeSelected = null;
        // This finds the offered mode whose hashCode equals the tapped id. If none does, the
        // highlight has already moved but nothing is stored.
        for (CameraSettings.PhotoMode item : this.modes) {
            boolean equality = item.hashCode() == selectedId;
            if (equality) {
                modeSelected = item;
                break;
            }
        }

        if (modeSelected == null) {
            return;
        }

        this.settings.setPhotoMode(modeSelected);
        AnalyticsHelper analyticsHelper = AnalyticsHelper.INSTANCE;
        String modeName = modeSelected.name();
        AnalyticsHelper.logFirstLevelEventWithDefaults(analyticsHelper, ShootingEventLogger.photoPrefix, "Pro_PhotoMode_click", modeName, null, 0L, 24);

        if (listener != null) {
            // These labels differ from getModeStringRes for ordinals 0 and 3, which use standard
            // and the _full bracketing string.
            switch (modeSelected.ordinal()) {
                case 0:
                    id = R.string.standard;
                    break;
                case 1:
                    id = R.string.photo_mode_dro;
                    break;
                case 2:
                    id = R.string.photo_mode_hdr;
                    break;
                case 3:
                    id = R.string.photo_mode_expo_bracketing_full;
                    break;
                default:
                    id = -1;
                    break;
            }
            ((ProModeUI) listener).refreshItems(id);
        }

        // Unless the new mode allows filters, a mode change turns off blur, reduction and
        // vignette, resets the polish filter to 0 when polish is on, and resets the preview.
        if (!this.settings.isFilterEnabled()) {
            SpUtils prefs = SpUtils.getDefault();
            prefs.putBoolean(EffectType.BLUR.name(), false, false);
            prefs.putBoolean(EffectType.REDUCTION.name(), false, false);
            prefs.putBoolean(EffectType.VIGNETTE.name(), false, false);

            if (this.settings.isPolishEnabled()) {
                prefs.putInt("key_polish_filter", 0, false);
            }
            ((BaseCameraUi) this.cameraHost.modeHandler).resetPreview();
        }

        // Both flags are cleared on every stored mode change, whether or not the filter reset ran.
        this.cameraHost.preview.setBusy(false);
        this.cameraHost.preview.modeChanging = false;

        // This runs last, so the host sees the new mode and cleared flags.
        this.cameraHost.updateForSettings();

    }

}
