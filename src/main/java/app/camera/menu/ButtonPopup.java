/*
 * Runs a transparent, full-width, focusable popup of image buttons that each carry a string tag.
 * createButton finds a button in a caller-supplied view and wires it to this object. Clicking a
 * button that is not selected closes the popup and passes its tag to the callback. On dismiss the
 * anchor view's background is cleared, which happens only when the caller has set anchorView.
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

public class ButtonPopup implements PopupWindow.OnDismissListener, View.OnClickListener {
    public final Context context;
    public final PopupWindow popupWindow;
    public final ItemCallback<String> callback;
    public final int cameraId;
    public final List<View> buttons = new ArrayList<>(4);
    public View anchorView;

    public ButtonPopup(Context context, int cameraId, ItemCallback<String> callback) {
        this.context = context;
        this.cameraId = cameraId;
        this.callback = callback;
        popupWindow = new PopupWindow(context);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setWidth(MATCH_PARENT);
        popupWindow.setHeight(WRAP_CONTENT);
        popupWindow.setOnDismissListener(this);
    }

    /**
     * The id must exist inside view. The tag set here is the value later handed to the callback,
     * and the rotation is applied in degrees as given.
     */
    public final ImageButton createButton(View view, int viewId, String tag, int rotationAngle) {
        ImageButton button = view.findViewById(viewId);
        ActivityUtils.setDebouncedClickListener(button, this);
        button.setTag(tag);
        button.setRotation(rotationAngle);
        return button;
    }

    @Override
    public void onClick(View view) {
        // A selected button is ignored, so picking the current choice again keeps the popup open
        // and fires no callback. The cast relies on the tag being the String set in createButton.
        if (!view.isSelected()) {
            popupWindow.dismiss();
            if (callback != null) {
                callback.onSelected((String) view.getTag());
            }
        }
    }

    @Override
    public void onDismiss() {
        // A null anchorView is tolerated, so dismissing before an anchor is assigned does nothing.
        if (anchorView != null) {
            anchorView.setBackground(null);
        }
    }
}
