/*
 * When a popup closes, puts the UI's arrow back down and clears any background that was set on the
 * anchor view.
 */
package app.camera.ui.base;

import android.view.View;
import android.widget.PopupWindow;

public final class OverlayDismissListener implements PopupWindow.OnDismissListener {
    public final BaseCameraUi ui;
    public final View anchorView;

    @Override
    public final void onDismiss() {
        this.ui.setArrowDown(false);
        this.anchorView.setBackground(null);
    }

    public OverlayDismissListener(BaseCameraUi ui, View view) {
        this.ui = ui;
        this.anchorView = view;
    }
}
