/*
 * Square (1:1) capture screen that reuses the base camera UI, enables polish, and keeps the blur,
 * reduction and vignette options only while the camera view is actually square.
 */
package app.camera.ui.base;

import android.view.ViewGroup;

import com.pridenix.camerax.max.R;

import app.camera.panorama.PhotoManager;
import app.lifecycle.log.LogUtils;

import java.util.List;

/**
 * 1：1相机拍摄界面
 */
public class SquareUI extends BaseCameraUi {

	public SquareUI(PhotoManager photoManager, ViewGroup parent) {
		super(photoManager, parent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.module_square;
	}

	@Override
	public boolean supportsPolish() {
		return true;
	}

	@Override
	public List<String> getModeNames() {
		List<String> names = super.getModeNames();
		if (cameraView != null) {
			double width = cameraView.getWidth();
			double height = cameraView.getHeight();
			LogUtils.logDebug("SquareUI", "CameraView width: " + width);
			LogUtils.logDebug("SquareUI", "CameraView height: " + height);
			// Allows 1% deviation. For 1080×1080 the ratio is 1.0 and the options stay; for
			// 1080×1440 it is 0.75, the deviation 0.25, and they are removed. A 0×0 view gives
			// NaN, which fails the test, so the options stay.
			if (Math.abs(width / height - 1.0d) > 0.01d) {
				names.remove("Blur");
				names.remove("Reduction");
				names.remove("Vignette");
			}
		}
		return names;
	}

	@Override
	public String getAspectRatio() {
		return "1:1";
	}
}
