/*
 * Shows the camera settings menu as a four-column grid in a transparent, full-width popup below an
 * anchor view. Each call to show records the face-detection preference and builds a new
 * MenuAdapter, so the cells reflect the settings at that moment. When the popup is dismissed, the
 * anchor's background is cleared. The recorded value is then compared with the current preference,
 * and the preview restarts only if the setting changed while the menu was open.
 */
package app.camera.menu;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.camera.panorama.PhotoManager;
import app.core.CameraUtils;
import app.lifecycle.SpUtils;

public class CameraPopup implements PopupWindow.OnDismissListener {

    public final Context context;
    public final MenuAdapter.MenuListener listener;
    public final PopupWindow popupWindow;
    public final PhotoManager photoManager;

    public MenuAdapter adapter;
    public View anchorView;
    /**
     * Face-detection setting captured by the last show call; stays false until show runs.
     */
    public boolean wasFaceDetectionOn;

    public CameraPopup(PhotoManager photoManager, MenuAdapter.MenuListener listener) {
        this.photoManager = photoManager;
        this.context = photoManager.activity;
        this.listener = listener;
        this.popupWindow = new PopupWindow(context);
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setWidth(MATCH_PARENT);
        this.popupWindow.setHeight(WRAP_CONTENT);
        this.popupWindow.setOnDismissListener(this);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * Shows the menu rows under the anchor, four to a line, in a fresh adapter, so the rows and
     * their tints follow the current mode and settings.
     */
    public void show(View anchor) {
        anchorView = anchor;
        // Taken before any menu click, so onDismiss can tell whether the user changed face
        // detection in this session.
        wasFaceDetectionOn = SpUtils.getDefault().prefs.getBoolean("preference_face_detection", false);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new GridLayoutManager(context, 4));
        list.setBackground(CameraUtils.createPopupBackground(context));
        // A new adapter per show means every cell is bound fresh from current preferences instead
        // of reusing earlier tints.
        adapter = new MenuAdapter(photoManager, listener);
        list.setAdapter(adapter);
        popupWindow.setContentView(list);
        popupWindow.showAsDropDown(anchor);
    }

    @Override
    public void onDismiss() {
        if (anchorView != null) {
            anchorView.setBackground(null);
        }

        // Example: face detection is on at show and switched off in the menu, so the values differ
        // and the preview restarts. If it is switched twice, the values match and no restart
        // happens.
        if (wasFaceDetectionOn != SpUtils.getDefault().prefs.getBoolean(
                "preference_face_detection",
                false
        )) {
            photoManager.preview.restartPreview();
        }
    }
}
