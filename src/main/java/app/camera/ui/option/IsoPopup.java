/*
 * Holds the state and click handling for an ISO picker. It owns a transparent, full-width popup, a
 * container of TextView items found by the hashCode of their ISO string, the selected ISO, and the
 * exposure ruler that ExposureSeekListener reads. A click recolours the old and new items, stores
 * the ISO in the settings, logs it and has the host act on the changed settings. container,
 * exposureSlider and selected are not assigned in this class and must be set before clicks or seek
 * events arrive.
 */
package app.camera.ui.option;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pridenix.camerax.max.R;

import app.analytics.AnalyticsHelper;
import app.analytics.ShootingEventLogger;
import app.camera.CameraSettings;
import app.camera.control.CameraPreview;
import app.camera.panorama.PhotoManager;
import app.log.util.StringUtils;

import p.ui.widget.RulerSeekBar;

public class IsoPopup implements View.OnClickListener {
    /**
     * This is the ISO string drawn in selectedColor. onClick calls equals on it, so it must be
     * non-null.
     */
    public String selected;
    /**
     * Each child is a TextView whose id is its option's hashCode and whose tag is the option
     * string.
     */
    public LinearLayout container;
    public RulerSeekBar exposureSlider;
    public final PhotoManager cameraHost;
    public final Context context;
    public final PopupWindow popup;
    public final CameraPreview session;
    public final CameraSettings settings;
    public final int normalColor;
    public final int selectedColor;

    public IsoPopup(PhotoManager cameraHost, PopupWindow.OnDismissListener onDismiss) {
        this.cameraHost = cameraHost;
        this.context = this.cameraHost.activity;
        this.session = this.cameraHost.preview;
        this.settings = this.cameraHost.cameraState;

        PopupWindow popupWindow = new PopupWindow(this.context);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Because the popup is neither focusable nor outside-touchable, it takes no key focus and
        // touches outside it do not dismiss it.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        popupWindow.setWidth(MATCH_PARENT);
        popupWindow.setHeight(WRAP_CONTENT);
        popupWindow.setOnDismissListener(onDismiss);
        this.popup = popupWindow;

        this.normalColor = ContextCompat.getColor(this.context,
                R.color.gray_a7a5a5);

        this.selectedColor = ContextCompat.getColor(this.context,
                R.color.red_fc2048);
    }

    @Override
    public void onClick(View view) {
        String option = (String) view.getTag();
        // Tapping the item that is already selected does nothing: nothing is recoloured, stored or
        // logged.
        if (this.selected.equals(option)) {
            return;
        }

        String temp = this.selected;
        // The old item is greyed before selected is overwritten, because its string is needed to
        // find it.
        setItemColor(temp, normalColor);
        this.selected = option;
        setItemColor(option, selectedColor);

        // With no open camera device, the new highlight and selected value stay but the settings
        // are not written and no event is logged.
        if (this.session.cameraDevice == null) {
            return;
        }

        this.settings.setIso(this.selected);
        AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, ShootingEventLogger.photoPrefix, "Pro_iso_click",
                StringUtils.concatTwo("ISO_", this.selected), null, 0L, 24);

        // This runs last, so the host sees the ISO already stored.
        this.cameraHost.updateForSettings();
    }

    /**
     * Strips the first prefix, in argument order, that matches the start of value ignoring case.
     * For example, removePrefix("ISO100", "iso") returns "100". If no prefix matches, or none is
     * given, value comes back unchanged, and an empty prefix matches at once and also returns
     * value whole.
     */
    public static String removePrefix(String value, String... prefixes) {

        for (String prefix : prefixes) {
            int length = prefix.length();
            if (value.length() >= length) {
                String substring = value.substring(0, length);
                if (substring.equalsIgnoreCase(prefix)) {
                    return value.substring(length);
                }
            }
        }
        return value;

    }

    /**
     * Recolours the first child whose id equals option.hashCode(), found by a linear scan. If no
     * child matches, nothing changes, and a null option throws NullPointerException.
     */
    public final void setItemColor(String option, int color) {

        boolean hasOption = false;

        int idx = 0;
        while (true) {
            if (idx < this.container.getChildCount()) {
                if (((TextView) container.getChildAt(idx)).getId() == option.hashCode()) {
                    hasOption = true;
                    break;
                }
                idx++;
            } else {
                break;
            }
        }

        if (hasOption) {
            ((TextView) this.container.getChildAt(idx)).setTextColor(color);
        }
    }

}
