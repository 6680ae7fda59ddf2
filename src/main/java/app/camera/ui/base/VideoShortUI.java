/*
 * Short video capture screen whose constructor binds the timer, hint and progress views and sets
 * them to a 15 limit. Lowering the arrow hides the hint. The overlay list adds these views when
 * present, flash is limited to off on the front camera and off or torch otherwise, and the menu
 * list is built once and cached.
 */
package app.camera.ui.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pridenix.camerax.max.R;
import com.pridenix.camerax.max.widget.CustomCircleProgressBar;

import app.camera.device.CameraDevice;
import app.camera.panorama.PhotoManager;
import app.lifecycle.LocaleUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 短视频相机UI
 */
public class VideoShortUI extends BaseCameraUi {

	public final ImageButton bottomRightButton;
	public final TextView videoTimeView;
	public final CustomCircleProgressBar recordProgress;
	public final TextView hintView;
	/**
	 * Null until getModeNames first runs; afterwards the same list instance is returned.
	 */
	public List<String> menuItemsCache;

	public VideoShortUI(PhotoManager photoManager, ViewGroup parent) {
		super(photoManager, parent);
		bottomRightButton = rootView.findViewById(R.id.bottom_right);
		videoTimeView = rootView.findViewById(R.id.video_time);
		hintView = rootView.findViewById(R.id.tv_hint);
		if (hintView != null) {
			// The hint reads "15s", formatted with the current locale.
			hintView.setText(String.format(LocaleUtils.getCurrentLocale(), "%ds", 15));
		}
		recordProgress = rootView.findViewById(R.id.pb_recording);
		if(recordProgress != null){
			// The progress maximum of 15000 uses the same 15 as the hint label.
			recordProgress.setMaxProgress(15000);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.module_video_short;
	}

	@Override
	public void setArrowDown(boolean down) {
		super.setArrowDown(down);
		if (hintView != null) {
			// The hint is hidden while the arrow is down and shown again when it goes up.
			hintView.setVisibility(down ? View.INVISIBLE : View.VISIBLE);
		}
	}

	@Override
	public List<View> getOverlayViews() {
		List<View> views = super.getOverlayViews();
		// A view missing from the layout is null and is skipped rather than added.
		View[] overlays = new View[]{videoTimeView, hintView, recordProgress};
		for (View overlay : overlays) {
			if (overlay != null) {
				views.add(overlay);
			}
		}
		return views;
	}

	@Override
	public List<String> getFlashModes(){
		CameraDevice cameraDevice = host.preview.cameraDevice;
		// A missing camera device counts as not front-facing, so it gets both flash modes.
		boolean frontCamera = (cameraDevice !=null && cameraDevice.getFacing() == CameraDevice.CameraFacing.FACING_FRONT);
		List<String> supported;
		if(frontCamera){
			supported = new ArrayList<>(1);
			Collections.addAll(supported, "flash_off");
		}else{
			supported = new ArrayList<>(2);
			Collections.addAll(supported, "flash_off", "flash_torch");
		}
		return supported;
	}

	@Override
	public List<String> getModeNames() {
		// Built once; callers that change the returned list change what later calls return.
		if (menuItemsCache == null) {
			List<String> items = new ArrayList<>();
			Collections.addAll(items, "Timer", "Sound", "Grid", "Guide line", "Touch", "Straighten", "Scanner");
			menuItemsCache = items;
		}
		return menuItemsCache;
	}

	@Override
	public String getAspectRatio() {
		// An empty ratio, unlike the "4:3" and "1:1" returned by the other screens.
		return "";
	}
}
