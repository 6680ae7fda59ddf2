/*
 * Dismiss callback that undoes the setArrowDown(true) made when the zoom label is clicked.
 */
package app.camera.ui.base;

import android.widget.PopupWindow;

public final class ZoomPanelDismissListener implements PopupWindow.OnDismissListener {
    public final BaseCameraUi ui;

    @Override
    public final void onDismiss() {
        // Resets the arrow however the popup closes.
        this.ui.setArrowDown(false);
    }

    public ZoomPanelDismissListener(BaseCameraUi ui) {
        this.ui = ui;
    }
}
