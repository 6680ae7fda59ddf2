/*
 * Builds a new horizontal RecyclerView of filters on every show and places it in the popup
 * inherited from DropdownPopup. The adapter gets the shared callback and this popup as its menu.
 */
package app.camera.menu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageEntry;

import java.util.List;

/**
 * The polish filter menu of Photo and Square mode: a DropdownPopup showing the filters in one
 * horizontal row.
 */
public class FilterPopup extends DropdownPopup {

    public FilterPopup(Context context, FilterAdapter.Callback callback,
                       PopupWindow.OnDismissListener listener) {
        super(context, callback, listener);
    }

    /**
     * Scrolls to selectedIndex (-1 for none) and places the popup's bottom edge at the anchor's
     * top.
     */
    public void show(View anchor, List<ImageEntry> filters, int selectedIndex) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        FilterAdapter adapter = new FilterAdapter(context, filters);
        adapter.callback = callback;
        adapter.menu = this;
        list.setAdapter(adapter);
        list.scrollToPosition(selectedIndex);
        popup.setContentView(list);
        // measure(0, 0) passes UNSPECIFIED specs, so the list reports its full wanted height
        // before any layout; without this call getMeasuredHeight would still be 0.
        list.measure(0, 0);
        // Lifts the popup by its own height: with the anchor at y 1600 and a list 240 tall, the
        // popup's top goes to 1360.
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, (int) anchor.getY() - list.getMeasuredHeight());
    }
}
