/*
 * Sets up a transparent, full-width, focusable popup and loads the timer's entry and value string
 * arrays from resources. indexOf finds the position of a given string in either array.
 */
package app.camera.menu;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.widget.PopupWindow;

import com.pridenix.camerax.max.R;

public class TimerOptions {

    public final Context context;
    public final PopupWindow popupWindow;
    public final String[] entries;
    public final String[] values;

    public TimerOptions(Context context) {
        this.context = context;
        this.popupWindow = new PopupWindow(context);
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setWidth(MATCH_PARENT);
        this.popupWindow.setHeight(WRAP_CONTENT);
        this.entries = context.getResources().getStringArray(R.array.preference_timer_entries);
        this.values = context.getResources().getStringArray(R.array.preference_timer_values);
    }

    /**
     * Linear scan using TextUtils.equals, which also matches null to a null slot. A value that is
     * not found returns 0 instead of -1, so it lands on the first element. Example: searching
     * values for "7" when it is absent gives 0.
     */
    public final int indexOf(String[] array, String value) {
        for (int i = 0; i < array.length; i++) {
            if (TextUtils.equals(value, array[i])) {
                return i;
            }
        }
        return 0;
    }
}
