/*
 * Handles a tap on the flash button by building and showing a new flash popup each time. It closes
 * other popups, creates a FlashPopup from the screen's flash modes and stores it in the screen's
 * flashPopup field. It then fills a centred row with one icon button per mode, rotated to the
 * current UI rotation, and drops it below the tapped view. Each option sends its clicks to the
 * popup itself, which passes the tagged value on to FlashListener.
 */
package app.camera.ui.base;

import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.pridenix.camerax.max.R;

import app.camera.menu.FlashPopup;
import app.core.CameraUtils;
import app.lifecycle.ActivityUtils;

/**
 * The flash button: opens a row of the mode's flash modes (getFlashModes) under the button, the
 * current one tinted red. FlashListener applies the one picked.
 */
public final class FlashClickListener implements View.OnClickListener {
    public final BaseCameraUi ui;

    public FlashClickListener(BaseCameraUi ui) {
        this.ui = ui;
    }

    @Override
    public final void onClick(View v) {
        // Runs before flashPopup is overwritten, so a previous flash popup or any other open popup
        // is closed rather than left on screen.
        ui.dismissPopups();
        // Built on every tap, since the front camera offers other modes than the back one.
        FlashPopup popup = ui.flashPopup = new FlashPopup(ui.host.activity,
                ui.getFlashModes(), new FlashListener(ui));
        popup.anchor = v;
        LinearLayout content = new LinearLayout(popup.context);
        content.setGravity(Gravity.CENTER);
        content.setBackground(CameraUtils.createPopupBackground(popup.context));
        int rotation = ui.host.preview.uiRotation;
        popup.optionViews.clear();
        for (String value : popup.values) {
            ImageButton button = new ImageButton(popup.context);
            button.setId(popup.idForValue(value));
            button.setBackground(null);
            // flash_off and flash_auto must match exactly; any value ending in torch gets the
            // torch icon, and every other value falls back to the flash-on icon.
            button.setImageResource("flash_off".equals(value) ? R.drawable.ic_photo_flash_off
                    : "flash_auto".equals(value) ? R.drawable.ic_photo_flash_auto
                    : value.endsWith("torch") ? R.drawable.ic_photo_flash_torch : R.drawable.ic_photo_flash_on);
            // The tag is the value FlashPopup reports; the flash button's tag is the current mode.
            button.setTag(value);
            if (value.equals(v.getTag())) {
                button.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(popup.context, R.color.red_fc2048)));
                button.setSelected(true);
            }
            button.setRotation(rotation);
            ActivityUtils.setDebouncedClickListener(button, popup);
            // Zero width with weight 1 gives every option an equal share of the row, whatever the
            // number of modes.
            content.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
            popup.optionViews.add(button);
        }
        popup.popup.setContentView(content);
        popup.popup.showAsDropDown(v);
        // FlashPopup.onDismiss clears the anchor's background again.
        v.setBackgroundResource(R.drawable.shape_bg_fillet_5);
    }
}
