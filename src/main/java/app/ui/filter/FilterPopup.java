package app.ui.filter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

/**
 * Holds a full-width, wrap-height popup; no content view is set here.
 */
public class FilterPopup {

    public final Context context;
    public final PopupWindow popup;
    public final FilterAdapter.FilterListener listener;

    public FilterPopup(Context context, FilterAdapter.FilterListener listener,
                       PopupWindow.OnDismissListener onDismiss) {
        this.context = context;
        this.listener = listener;

        PopupWindow popupWindow = new PopupWindow(context);
        
        // Colour 0 is fully transparent ARGB.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(false);
        // Neither focusable nor outside-touchable, so the popup does not take key focus.
        popupWindow.setFocusable(false);

        // -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height.
        popupWindow.setWidth(-1);
        popupWindow.setHeight(-2);
        popupWindow.setOnDismissListener(onDismiss);
        this.popup = popupWindow;
    }

}
