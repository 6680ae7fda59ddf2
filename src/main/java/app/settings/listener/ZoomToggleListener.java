/*
 * Stores the zoom debug switch under "ZoomTest" in the default SpUtils store. Only when the switch
 * turns on does it also show a styled reminder toast with an icon and the zoom_in_too_much_des
 * text on the debug activity.
 */
package app.settings.listener;

import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.Toast;

import app.image.CommonUtils;
import app.lifecycle.SpUtils;
import com.pridenix.camerax.max.R;
import com.pridenix.camerax.max.settings.activity.DebugCamera14Activity;

import lib.commons.utils.ToastUtils;

public final class ZoomToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final DebugCamera14Activity activity;

    public ZoomToggleListener(DebugCamera14Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SpUtils.getDefault().putBoolean("ZoomTest", isChecked, false);
        if (isChecked) {
            // Top-aligned toast, 15% of the screen height down
            ToastUtils utils = new ToastUtils();
            // On a screen 2000 px tall the y offset is 2000 × 0.15 = 300; the int cast drops any
            // fraction.
            utils.setGravity(Gravity.TOP, 0, (int) (CommonUtils.getScreenHeight() * 0.15F));
            utils.bgColor = 0;
            utils.textColor = 0;
            utils.textStyle = R.style.font_regular;
            utils.textSizeUnit = TypedValue.COMPLEX_UNIT_SP;
            utils.textSize = 12;
            utils.isLong = true;
            utils.iconRes = R.drawable.ic_zoom_remind;
            // isLong is set to true just above, so this always passes Toast.LENGTH_LONG.
            ToastUtils.show(activity.getString(R.string.zoom_in_too_much_des), utils.isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT, utils);
        }
    }
}
