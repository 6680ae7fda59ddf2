package app.ui.filter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.lifecycle.SpUtils;

/**
 * Holds a full-width, wrap-height popup; show sets the food filter list as its content.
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

    /**
     * Shows the food filters in one horizontal row, scrolled to the saved one, with the popup's
     * bottom edge at the anchor's top.
     */
    public void show(View anchor) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        FilterAdapter adapter = new FilterAdapter(context);
        adapter.listener = listener;
        list.setAdapter(adapter);
        list.scrollToPosition(SpUtils.getDefault().prefs.getInt("key_food_filter", 1));
        popup.setContentView(list);
        list.measure(0, 0);
        popup.showAtLocation(anchor, 0, 0, (int) anchor.getY() - list.getMeasuredHeight());
    }
}
