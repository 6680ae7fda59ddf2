/*
 * Runs a single-choice popup menu: bindOption attaches this object as the click handler of each
 * option and stores that option's string value as its tag. A click on a new option sets the old
 * one back to the white tint, gives the new one the red tint, records its view id in selectedId,
 * and passes the stored value to the listener. The popup window is set up like DropdownPopup, full
 * width and content height with a transparent background.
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
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.pridenix.camerax.max.R;

import app.lifecycle.ActivityUtils;

public class TintedChoicePopup implements View.OnClickListener {

    public final Context context;

    public final PopupWindow popup;

    /**
     * onClick hands root to applyTint, so it must be the layout holding every bound option before
     * the first click.
     */
    public View root;

    public final ColorStateList normalTint;

    public final ColorStateList selectedTint;

    public final ItemCallback<String> listener;

    /**
     * Holds the view id of the tinted option. Clicking that same option again does nothing.
     */
    public int selectedId;

    public TintedChoicePopup(Context context, ItemCallback<String> listener,
                      PopupWindow.OnDismissListener dismissListener) {
        this.context = context;
        this.listener = listener;

        this.popup = new PopupWindow(context);
        this.popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.popup.setOutsideTouchable(false);
        this.popup.setFocusable(false);

        this.popup.setWidth(MATCH_PARENT);
        this.popup.setHeight(WRAP_CONTENT);
        this.popup.setOnDismissListener(dismissListener);

        this.normalTint = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white_fff));
        this.selectedTint = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.red_fc2048));
    }

    public final void bindOption(View rootView, int id, String value) {
        TextView textView = rootView.findViewById(id);
        ActivityUtils.setDebouncedClickListener(textView, this);
        // The tag carries the value that onClick reads back and passes to the listener.
        textView.setTag(value);

    }

    public final void applyTint(View rootView, int id, ColorStateList colorStateList) {
        // The reset option is an ImageView and is tinted through its image tint. Every other id is
        // treated as a TextView, and both its text and its compound drawables get the tint.
        if (id == R.id.reset) {
            ((ImageView) rootView.findViewById(R.id.reset)).setImageTintList(colorStateList);
        } else {
            TextView textView = rootView.findViewById(id);
            textView.setTextColor(colorStateList);
            TextViewCompat.setCompoundDrawableTintList(textView, colorStateList);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == this.selectedId) {
            return;
        }

        /* Reset the old item's tint color */
        applyTint(this.root, this.selectedId, this.normalTint);

        this.selectedId = id;

        /* Set the selected item's tint color */
        applyTint(this.root, this.selectedId, this.selectedTint);

        // Only views set up by bindOption hold a String tag, so the cast relies on every clickable
        // option having gone through bindOption.
        String value = (String) v.getTag();
        if (this.listener != null) {
            this.listener.onSelected(value);
        }
    }
}
