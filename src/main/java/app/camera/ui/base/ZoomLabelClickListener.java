/*
 * Opens the zoom panel's popup above the shoot button when the zoom label is clicked, then flips
 * the UI's arrow once the popup shows. On each click it looks up the shoot button in the UI's root
 * view, creates the panel's content view on first use, measures it, and raises the popup by its
 * height plus a gap. If the shoot button or the zoom panel is missing, the click does nothing.
 */
package app.camera.ui.base;

import android.view.Gravity;
import android.view.View;

import com.pridenix.camerax.max.R;

import app.camera.menu.ZoomPanel;
import app.image.CommonUtils;

public final class ZoomLabelClickListener implements View.OnClickListener {
    public final BaseCameraUi ui;

    public ZoomLabelClickListener(BaseCameraUi ui) {
        this.ui = ui;
    }

    @Override
    public final void onClick(View view) {
        // The button is looked up on every click rather than kept, so a null result simply skips
        // the whole handler.
        View shootButton = ui.rootView.findViewById(R.id.shoot);
        if (shootButton != null) {
            ZoomPanel zoomPanel = ui.zoomPanel;
            if (zoomPanel != null) {
                // The content view is created once and reused. If creation returns null, nothing
                // is shown.
                if (zoomPanel.contentView != null || (zoomPanel.contentView = zoomPanel.createContentView()) != null) {
                    zoomPanel.popupWindow.setContentView(zoomPanel.contentView);
                    // measure(0, 0) passes UNSPECIFIED specs, so the natural height is measured.
                    zoomPanel.contentView.measure(0, 0);
                    int contentHeight = zoomPanel.contentView.getMeasuredHeight();
                    // Puts the panel above the shoot button with a 32dp gap. Example at 3x
                    // density: y 1500, content 300, gap 96 gives 1104.
                    int yPos = (int) shootButton.getY() - contentHeight - CommonUtils.dpToPx(32.0f);
                    // With NO_GRAVITY and x 0, the popup's left edge sits at the window's left
                    // edge, and yPos is its top.
                    zoomPanel.popupWindow.showAtLocation(shootButton, Gravity.NO_GRAVITY, 0, yPos);
                }
                // The arrow flips only if the popup is really showing, including one that was
                // already open.
                if (ui.zoomPanel.popupWindow.isShowing()) {
                    ui.setArrowDown(true);
                }
            }
        }
    }
}
