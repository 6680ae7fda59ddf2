/*
 * Shows flash options in a full-width, transparent PopupWindow. Option views report taps to
 * onClick, which closes the popup and passes the view's String tag to the ItemCallback, and every
 * close clears the anchor's background through onDismiss. idForValue maps a stored flash value to
 * the id of its option view.
 */
package app.camera.menu;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.pridenix.camerax.max.R;

import java.util.ArrayList;
import java.util.List;

public class FlashPopup implements PopupWindow.OnDismissListener, View.OnClickListener {

    public final Context context;

    public final PopupWindow popup;

    public final List<String> values;

    public final List<View> optionViews = new ArrayList<>(4);

    public final ItemCallback<String> listener;

    /**
     * Set by whoever shows the popup; onDismiss resets its background on every close, and null
     * skips that step.
     */
    public View anchor;

    public FlashPopup(Context context, List<String> values, ItemCallback<String> listener) {
        this.context = context;
        this.values = values;
        this.listener = listener;

        this.popup = new PopupWindow(context);
        this.popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.popup.setOutsideTouchable(true);
        this.popup.setFocusable(true);

        this.popup.setWidth(MATCH_PARENT);
        this.popup.setHeight(WRAP_CONTENT);
        this.popup.setOnDismissListener(this);
    }

    /**
     * Front-screen flash modes share an id with their rear counterparts. For example,
     * "flash_frontscreen_on" and "flash_on" both map to flash_on. Unknown values return -1.
     */
    public final int idForValue(String v) {
        // v must not be null, because a switch on a null String throws NullPointerException.
        switch (v) {
            case "flash_auto":
                return R.id.flash_auto;
            case "flash_off":
                return R.id.flash_off;
            case "flash_frontscreen_on":
            case "flash_on":
                return R.id.flash_on;
            case "flash_frontscreen_torch":
            case "flash_torch":
                return R.id.flash_light;
        }

        // -1 equals View.NO_ID, for which findViewById returns null, so an unknown value matches
        // no option view.
        return -1;
    }

    @Override
    public void onClick(View v) {
        // Tapping the option that is already selected does nothing and leaves the popup open.
        if (v.isSelected()) {
            return;
        }

        // The popup is dismissed before the listener runs. The option's tag must be the String
        // value to report.
        this.popup.dismiss();

        String value = (String) v.getTag();
        if (this.listener != null) {
            this.listener.onSelected(value);
        }
    }

    @Override
    public void onDismiss() {
        // Runs on every close, including outside taps, since the popup is focusable and
        // outside-touchable.
        if (this.anchor != null) {
            this.anchor.setBackground(null);
        }
    }
}
