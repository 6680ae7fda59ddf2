/*
 * Builds a new RecyclerView and FilterAdapter on every show. It passes along the listener given at
 * construction so card taps reach the food UI, and starts the list at the saved filter ordinal.
 * Dismissal goes to the supplied OnDismissListener.
 */
package app.ui.filter;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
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
        
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The popup takes no key focus, and outside touches do not dismiss it.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);

        popupWindow.setWidth(MATCH_PARENT);
        popupWindow.setHeight(WRAP_CONTENT);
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
        // This uses the same default of 1 as the adapter, so the list opens on the card shown as
        // checked.
        list.scrollToPosition(SpUtils.getDefault().prefs.getInt("key_food_filter", 1));
        popup.setContentView(list);
        // An unspecified measure gives the row's natural height. For example, an anchor at y 1600
        // and a 300px list put the popup's top at 1300.
        list.measure(0, 0);
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, (int) anchor.getY() - list.getMeasuredHeight());
    }
}
