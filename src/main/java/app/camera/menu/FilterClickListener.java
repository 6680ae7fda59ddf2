/*
 * Handles a tap on one filter entry in the filter popup. When a callback is set, the camera view
 * exists and the camera is busy or open, it logs an analytics event, applies the filter and shows
 * its name as a toast. For a non-default transform while not busy, it also switches to standard
 * photo mode and refreshes the host.
 */
package app.camera.menu;

import android.view.View;

import app.analytics.AnalyticsHelper;
import app.analytics.ShootingEventLogger;
import app.camera.CameraSettings;
import app.camera.ui.base.BaseCameraUi;
import app.camera.ui.base.FilterMenuCallback;
import app.image.ImageEntry;
import app.log.util.StringUtils;
import lib.commons.utils.ToastUtils;

public final class FilterClickListener
		implements View.OnClickListener {

	public final FilterAdapter adapter;
	public final ImageEntry filterItem;

	@Override
	public final void onClick(View view) {
		FilterAdapter.Callback callback = adapter.callback;
		if (callback != null) {
			// The adapter's callback must be a FilterMenuCallback for this cast to succeed.
			BaseCameraUi cameraUi = ((FilterMenuCallback) callback).cameraUi;
			if (cameraUi.cameraView != null &&
					(cameraUi.config.isBusy() || cameraUi.camera.isOpen())) {
				String name = filterItem.name;
				StringBuilder stringBuilder = new StringBuilder();
				String eventName = StringUtils.appendTwo(stringBuilder, ShootingEventLogger.photoPrefix, "_filter_click");
				String value = StringUtils.concatTwo("Filter_", name);
				AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, ShootingEventLogger.photoPrefix,
						eventName, value, null, 0L, 24);
				cameraUi.applyFilter(filterItem);
				ToastUtils.showText(filterItem.name);
				// 촬영 중이면 카메라 모드를 바꾸지 않도록 한다
				if (!filterItem.transform.isDefault() && !cameraUi.config.isBusy()) {
					cameraUi.config.setPhotoMode(CameraSettings.PhotoMode.STANDARD);
					cameraUi.host.updateForSettings();
				}
			}
		}
		// Runs outside both checks, so the popup closes even when no filter was applied.
		adapter.menu.popup.dismiss();
	}

	public FilterClickListener(FilterAdapter adapter, ImageEntry filterItem) {
		this.adapter = adapter;
		this.filterItem = filterItem;
	}
}
