/*
 * Holds a PopupWindow set up as a full-width, content-height dropdown with a transparent
 * background, together with the context and a FilterAdapter.Callback for the code that fills it.
 * The window takes no focus and gets no outside touches, so closing it goes through dismiss and
 * reaches the given listener.
 */
package app.camera.menu;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

public class DropdownPopup {

    public final Context context;

    public final FilterAdapter.Callback callback;

    public final PopupWindow popup;

    public DropdownPopup(Context context, FilterAdapter.Callback callback,
                  PopupWindow.OnDismissListener listener) {
        this.context = context;
        this.callback = callback;

        this.popup = new PopupWindow(context);
        // Setting a transparent drawable lets the window's own background show nothing behind the
        // inflated content.
        this.popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.popup.setOutsideTouchable(false);
        this.popup.setFocusable(false);

        this.popup.setWidth(MATCH_PARENT);
        this.popup.setHeight(WRAP_CONTENT);
        this.popup.setOnDismissListener(listener);
    }
}
