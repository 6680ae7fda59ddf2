/*
 * Holds one PopupWindow set up like FlashPopup's: full width, as tall as its content, transparent,
 * focusable and closed by outside taps. createButton wires an option ImageButton from the item
 * view to onClick and stores its value as the tag. onClick then closes the popup and reports that
 * tag, and onDismiss clears the anchor's background.
 */
package app.camera.menu;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import app.lifecycle.ActivityUtils;

/**
 * Popup of option buttons, like ButtonPopup, except that each button can be hidden when it is
 * created.
 */
public class VideoResolutionPopup implements PopupWindow.OnDismissListener, View.OnClickListener {

    public final Context context;
    public final PopupWindow popupWindow;
    public final ItemCallback<String> callback;
    public final List<View> buttons = new ArrayList<>(4);
    /**
     * Set by whoever shows the popup; null skips the background reset in onDismiss.
     */
    public View anchorView;

    public VideoResolutionPopup(Context context, ItemCallback<String> listener) {
        this.context = context;
        this.callback = listener;
        popupWindow = new PopupWindow(context);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setWidth(MATCH_PARENT);
        popupWindow.setHeight(WRAP_CONTENT);
        popupWindow.setOnDismissListener(this);
    }

    /**
     * The tag becomes the callback's value. When visible is false the button is GONE, otherwise
     * VISIBLE.
     */
    public final ImageButton createButton(View itemView, int viewId, String tag, boolean visible, int rotationAngle) {
        // viewId must exist inside itemView; otherwise findViewById returns null and the next line
        // throws.
        ImageButton optionItem = itemView.findViewById(viewId);

        // Clicks go through ActivityUtils' debounced wrapper to this popup's onClick, so all
        // options share one handler and differ only by their tags.
        ActivityUtils.setDebouncedClickListener(optionItem, this);
        optionItem.setTag(tag);
        optionItem.setVisibility(visible ? View.VISIBLE : View.GONE);
        // setRotation takes degrees of clockwise rotation about the view's pivot, so 90 turns the
        // icon a quarter turn.
        optionItem.setRotation(rotationAngle);
        return optionItem;
    }

    @Override
    public void onClick(View view) {
        // Tapping the selected option does nothing, and the popup stays open.
        if (view.isSelected()) {
            return;
        } else {
            // The popup closes before the callback runs, and the callback may be null.
            popupWindow.dismiss();
            if (callback != null) {
                callback.onSelected((String) view.getTag());
            }
        }
    }

    @Override
    public void onDismiss() {
        if (anchorView != null) {
            // Clears the highlight on the anchor view so it no longer looks pressed.
            anchorView.setBackground(null);
        }
    }

}
