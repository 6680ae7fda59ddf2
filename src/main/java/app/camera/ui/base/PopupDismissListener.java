/*
 * Puts the UI's arrow back in its up state whenever the popup it is attached to closes.
 */
package app.camera.ui.base;

import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
	public final BaseCameraUi ui;
	public PopupDismissListener(BaseCameraUi baseCameraUi) {
		ui = baseCameraUi;
	}

	@Override
	public final void onDismiss() {
		ui.setArrowDown(false);
	}
}
