/*
 * Builds the Photo mode screen on BaseCameraUi with an extra resolution button for choosing the
 * capture aspect ratio. The constructor shows the preferred ratio on the button. A tap logs a
 * click and builds a new ButtonPopup of four ratio options. It reveals optional ones from
 * preferences, highlights the current ratio read from the button's tag, and shows the popup below
 * the button, with PhotoSizeListener receiving the pick. The overridden base methods fold the
 * button and its popup into rotation, dismissal, popup state and visibility.
 */
package app.camera.ui.base;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;

import com.pridenix.camerax.max.R;

import java.util.List;

import app.analytics.AnalyticsHelper;
import app.analytics.ShootingEventLogger;
import app.camera.device.CameraDevice;
import app.camera.menu.ButtonPopup;
import app.camera.panorama.PhotoManager;
import app.core.CameraUtils;
import app.image.CommonUtils;
import app.lifecycle.SpUtils;
import app.lifecycle.ActivityUtils;
import app.log.util.StringUtils;

/*  Controls the resolution to shoot */
public class PhotoUI extends BaseCameraUi implements View.OnClickListener {
    /**
     * Can be null when the inflated layout has no resolution view; every method checks it before
     * use.
     */
    public final ImageButton resolutionButton;
    /**
     * Replaced by a new instance on every tap of the resolution button and null until the first
     * tap.
     */
    public ButtonPopup resolutionPopup;

    @Override
    public int getLayoutId() {
        return R.layout.module_photo;
    }

    @Override
    public boolean supportsPolish() {
        return true;
    }

    /* Default ratio of the photo resolution control. */
    @Override
    public String getAspectRatio() {
        return "4:3";
    }

    public PhotoUI(PhotoManager photoManager, ViewGroup rootLayoutGroup) {
        super(photoManager, rootLayoutGroup);
        resolutionButton = rootView.findViewById(R.id.resolution);
        if (resolutionButton != null) { // if button does not exist, do not add debounced listener on its event.
            // Passes 4:3, the same value getAspectRatio returns.
            String ratio = config.getPreferredRatio("4:3");
            // Also stores the ratio as the button's tag, which onClick reads to highlight the
            // current choice in the popup.
            setResolution(ratio);
            ActivityUtils.setDebouncedClickListener(resolutionButton, this);
        }
    }

    @Override
    public List<View> getOverlayViews() {
        // Adds to the list the base class returns, so that list must be mutable.
        List<View> views = super.getOverlayViews();
        if (resolutionButton != null) {
            views.add(resolutionButton);
        }
        // Popup buttons count as overlay views only while the popup window is showing.
        if (resolutionPopup != null && resolutionPopup.popupWindow.isShowing()) {
            List<View> popupButtons = resolutionPopup.buttons;
            views.addAll(popupButtons);
        }
        return views;
    }

    /* Shows the icon of the given ratio and keeps the ratio as the button's tag */
    public void setResolution(String ratio) {
        if (resolutionButton == null) return;
        int iconId;
        // An unknown ratio shows the 4:3 icon, but the tag still keeps the string as given.
        switch (ratio) {
            case "4:3":
                iconId = R.drawable.ic_photo_scale_4_3;
                break;
            case "16:9":
                iconId = R.drawable.ic_photo_scale_16_9;
                break;
            case "1:1":
                iconId = R.drawable.ic_photo_scale_1_1;
                break;
            case "Full":
                iconId = R.drawable.ic_photo_scale_full;
                break;
            default:
                iconId = R.drawable.ic_photo_scale_4_3;
        }
        resolutionButton.setImageResource(iconId);
        resolutionButton.setTag(ratio);
    }

    @Override
    public void dismissPopups() {
        super.dismissPopups();
        if (resolutionPopup != null) {
            resolutionPopup.popupWindow.dismiss();
        }
    }

    @Override
    public boolean isPopupShowing() {
        // True when the base reports a popup or the resolution window is on screen; a popup that
        // was built and then dismissed does not count.
        return super.isPopupShowing() || (resolutionPopup != null
                && resolutionPopup.popupWindow.isShowing());
    }

    @Override
    public void setControlsVisible(boolean visible) {
        super.setControlsVisible(visible);
        if (resolutionButton != null) {
            // GONE rather than INVISIBLE, so the hidden button also gives up its layout space.
            resolutionButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only the resolution view is handled; a click from any other view id does nothing.
        if (viewId == R.id.resolution) {
            int cameraId = host.getCameraId();
            // Looked up once and handed to PhotoSizeListener, so the size event is logged for the
            // camera active when the popup opened.
            CameraDevice.CameraFacing facing = camera.cameraIdList.getFacing(cameraId);
            // Only front and back cameras log a click event; any other facing logs nothing.
            if (facing == CameraDevice.CameraFacing.FACING_FRONT) {
                AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, ShootingEventLogger.photoPrefix,
                        StringUtils.appendTwo(new StringBuilder(), ShootingEventLogger.photoPrefix, "_frontResolution_click"),
                        null, null, 0L, 28);
            } else if (facing == CameraDevice.CameraFacing.FACING_BACK) {
                AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, ShootingEventLogger.photoPrefix,
                        StringUtils.appendTwo(new StringBuilder(), ShootingEventLogger.photoPrefix, "_backResolution_click"),
                        null, null, 0L, 28);
            }
            // Closes any open popup before a new one replaces resolutionPopup, so the old window
            // is not left showing.
            dismissPopups();

            // The popup keeps this camera id, which builds the preference keys read below.
            ButtonPopup popup = new ButtonPopup(host.activity, cameraId, new PhotoSizeListener(this, facing));
            resolutionPopup = popup;
            int rotation = host.preview.uiRotation;
            popup.anchorView = v;
            View content = LayoutInflater.from(popup.context).inflate(R.layout.view_resolution, null);
            content.findViewById(R.id.popup_container).setBackground(CameraUtils.createPopupBackground(popup.context));
            // Buttons go in a fixed order, 16:9, 4:3, 1:1, Full, which is also the order
            // getOverlayViews adds them in.
            popup.buttons.clear();
            popup.buttons.add(popup.createButton(content, R.id.resolution_1, "16:9", rotation));
            popup.buttons.add(popup.createButton(content, R.id.resolution_2, "4:3", rotation));
            popup.buttons.add(popup.createButton(content, R.id.resolution_3, "1:1", rotation));
            // This default is used only when the anchor has no tag; in that case no button is
            // highlighted.
            int selectedId = R.id.resolution_4;
            popup.buttons.add(popup.createButton(content, R.id.resolution_4, "Full", rotation));
            // The square option is made visible only when the stored value is 0; a missing key
            // reads as -1 and leaves the layout's visibility.
            if (SpUtils.getDefault().getInt(StringUtils.newBuilder("key_support_square").append(popup.cameraId).toString(), -1) == 0) {
                content.findViewById(R.id.resolution_3).setVisibility(View.VISIBLE);
            }
            // show "Full" only if a supported size is wider than 16:9
            String[] sizes = SpUtils.getDefault().getString(CameraUtils.cameraAllResolutionsKey(popup.cameraId)).split("\\|");
            for (String size : sizes) {
                // Example: 1920 1080 gives 1.7777777, not above the 1.7777778 threshold, so an
                // exact 16:9 size leaves Full hidden; 2400 1080 gives about 2.22 and reveals it,
                // and the loop stops at the first such size.
                String[] dimensions = size.split(" ");
                // Entries that do not split into two parts are skipped. A non-numeric part throws
                // NumberFormatException.
                if (dimensions.length == 2
                        && (float) Integer.parseInt(dimensions[0]) / Integer.parseInt(dimensions[1]) > 1.7777778F) {
                    content.findViewById(R.id.resolution_4).setVisibility(View.VISIBLE);
                    break;
                }
            }
            // The tag comes from setResolution; a null tag leaves every option unhighlighted.
            Object tag = popup.anchorView.getTag();
            if (tag != null) {
                // The cast assumes the tag is a String; any other type throws ClassCastException.
                String ratio = (String) tag;
                switch (ratio) {
                    case "16:9":
                        selectedId = R.id.resolution_1;
                        break;
                    case "1:1":
                        selectedId = R.id.resolution_3;
                        break;
                    case "Full":
                        selectedId = R.id.resolution_4;
                        break;
                    // Any other tag highlights 4:3, matching the icon fallback in setResolution.
                    default:
                        selectedId = R.id.resolution_2;
                        break;
                }
                if (selectedId != -1) {
                    ImageButton selected = content.findViewById(selectedId);
                    selected.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(popup.context, R.color.red_fc2048)));
                    selected.setSelected(true);
                }
            }
            popup.popupWindow.setContentView(content);
            // vertical offset depends on the display orientation
            int offsetY = CommonUtils.dpToPx(rotation == 90 ? 23.1F : rotation == 180 ? -16.8F : rotation == 270 ? -25.2F : 14.0F);
            // An x offset of 0 keeps the popup aligned with the button's left edge.
            popup.popupWindow.showAsDropDown(v, 0, offsetY);
            // The anchor's background changes while the popup is shown.
            v.setBackgroundResource(R.drawable.shape_bg_fillet_5);
        }
    }
}
