/*
 * Shows a row of tappable option icons in a PopupWindow and keeps one of them highlighted. The
 * caller inflates the content, registers each icon through createOptionView, sets selectedId and
 * contentView, and then shows the popup. After that, onClick moves the highlight and passes the
 * tapped icon's tag, a preference key, to the callback.
 */
package app.camera.menu;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.pridenix.camerax.max.R;

import java.util.ArrayList;
import java.util.List;

import app.lifecycle.ActivityUtils;

public class OptionPopup implements View.OnClickListener {
    public final ItemCallback<String> callback;

    public final Context context;
    public View contentView;
    public final List<View> optionViews = new ArrayList<>(4);
    public final ColorStateList normalTint;
    public final ColorStateList selectedTint;
    public final PopupWindow popup;
    public int selectedId;

    public OptionPopup(Context ctx, ItemCallback<String> selectionListener, PopupWindow.OnDismissListener onDismissListener) {
        this.context = ctx;
        this.callback = selectionListener;
        PopupWindow popupWindow = new PopupWindow(ctx);
        this.popup = popupWindow;
        // A transparent background, so only the inflated content is visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Because the popup is neither focusable nor outside-touchable, it does not take focus and
        // does not react to touches outside its bounds.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        // The popup is full width, and its height wraps the content, which callers measure to
        // place it.
        popupWindow.setWidth(MATCH_PARENT);
        popupWindow.setHeight(WRAP_CONTENT);
        popupWindow.setOnDismissListener(onDismissListener);
        this.normalTint = ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.white_fff));
        this.selectedTint = ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.red_fc2048));
    }

    /**
     * The tag is the preference key later passed to the callback, and clicks reach this popup
     * through a debounced listener.
     */
    public final ImageView createOptionView(View view, int id, String pref, int rotation) {
        ImageView optionView = view.findViewById(id);
        ActivityUtils.setDebouncedClickListener(optionView, this);
        optionView.setTag(pref);
        optionView.setRotation((float) rotation);
        return optionView;
    }

    public boolean isShowing() {
        return this.popup.isShowing();
    }

    /**
     * The id must name an ImageView under view, because the view that is found is cast to
     * ImageView.
     */
    public final void tintIcon(View view, int id, ColorStateList colorStateList) {
        ((ImageView) view.findViewById(id)).setImageTintList(colorStateList);
    }

    // Moves the highlight to the tapped option and reports its preference key
    @Override
    public void onClick(View v) {
        int clickedId = v.getId();
        int id = this.selectedId;
        // A tap on the icon that is already highlighted does nothing and sends no callback. For
        // example, with collage_none selected, tapping collage_v2 sets none to the normal tint and
        // v2 to the selected tint, and reports preference_collage_vertical_2.
        if (clickedId != id) {
            tintIcon(this.contentView, id, this.normalTint);
            this.selectedId = clickedId;
            tintIcon(this.contentView, clickedId, this.selectedTint);
            ItemCallback<String> listener = this.callback;
            if (listener != null) {
                listener.onSelected((String) v.getTag());
            }
        }
    }
}
