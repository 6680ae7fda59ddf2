/*
 * Builds the Pro mode settings row (white balance, scene, exposure, focus, photo mode) inside the
 * settings scroll view, and gives each item the hash code of its name as its view id. onClick uses
 * that id to open the matching option popup above the row. The row is created once in
 * updateFilterState, which drops white balance, scene or focus when the camera reports no values
 * for them. onClick dismisses open popups, highlights the tapped item and shows its popup, and
 * onDismiss clears the highlight and the arrow. proItemNames keeps the row order so that
 * refreshItems can relabel each item by position.
 */
package app.camera.ui.base;

import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pridenix.camerax.max.R;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lib.commons.utils.ToastUtils;

import app.analytics.AnalyticsHelper;
import app.analytics.ShootingEventLogger;
import app.camera.CameraSettings;
import app.camera.control.CameraPreview;
import app.camera.panorama.PhotoManager;
import app.camera.ui.option.ExposureSeekListener;
import app.camera.ui.option.FocusPopup;
import app.camera.ui.option.IsoPopup;
import app.camera.ui.option.IsoScrollRunnable;
import app.camera.ui.option.ModeChangeListener;
import app.camera.ui.option.OptionPopup;
import app.camera.ui.option.PhotoModePopup;
import app.camera.ui.option.SceneModeOption;
import app.camera.ui.option.ScrollToRunnable;
import app.camera.ui.option.WhiteBalanceOption;
import app.image.CommonUtils;
import app.lifecycle.ActivityUtils;
import app.lifecycle.ClickListenerAdapter;
import app.lifecycle.LocaleUtils;
import app.lifecycle.log.LogUtils;
import p.ui.widget.RulerSeekBar;

/**
 * Pro模式界面
 */
public class ProModeUI extends BaseCameraUi implements View.OnClickListener, PopupWindow.OnDismissListener, ModeChangeListener {

	/**
	 * Text colour of items that are not highlighted; tintItem restores it when a tint is cleared.
	 */
	public final int grayColor;
	/**
	 * Tint applied to both the icon and the label of the highlighted item.
	 */
	public final ColorStateList redTint;

	/**
	 * Also the anchor above which every option popup is placed.
	 */
	public View settingsLayout;
	public LinearLayout settingsContainer;
	/**
	 * View id of the highlighted item, or -1 when none is highlighted; onClick compares it with
	 * the tapped id to tell a second tap from a new one.
	 */
	public int selectedId;
	/**
	 * Same order as the children of settingsContainer, so index i names child i.
	 */
	public List<String> proItemNames;

	/**
	 * Each popup is created on its first click and reused afterwards.
	 */
	public WhiteBalanceOption whiteBalancePopup;
	public SceneModeOption sceneModePopup;
	public IsoPopup exposurePopup;
	public FocusPopup focusPopup;
	public PhotoModePopup photoModePopup;

	public ProModeUI(PhotoManager photoManager, ViewGroup parent) {
		super(photoManager, parent);
		grayColor = ContextCompat.getColor(host.activity, R.color.gray_7f7f7f);
		redTint = ColorStateList.valueOf(ContextCompat.getColor(host.activity, R.color.red_fc2048));
	}

	@Override
	public int getLayoutId() {
		return R.layout.module_pro_mode;
	}

	@Override
	public String getAspectRatio() {
		return "4:3";
	}

	@Override
	public List<String> getModeNames() {
		List<String> items = new ArrayList<>();
		Collections.addAll(items, "Timer", "Sound", "Grid", "Guide line", "Touch", "HDR", "Blur", "Reduction", "Vignette", "Auto-level", "Face detection", "Scanner");
		// HDR is only offered when the host can auto-stabilise, and face detection only when the
		// preview supports it.
		if (!host.canAutoStabilise()) {
			items.remove("HDR");
		}
		if (!host.preview.supportsFaceDetection) {
			items.remove("Face detection");
		}
		return items;
	}

	@Override
	public void updateFilterState() {
		super.updateFilterState();
		// The row is built only while Pro mode is the current module.
		if (config != null && "Pro mode".equals(config.getCurrentModuleName())) {
			if (rootView != null) {
				settingsLayout = rootView.findViewById(R.id.cl_settings);
				HorizontalScrollView hsv = rootView.findViewById(R.id.hsv_settings);
				if (settingsLayout != null && hsv != null) {
					// Once the container has been added the scroll view holds exactly one child,
					// so this guard builds the row a single time and leaves it alone on later
					// calls.
					if (hsv.getChildCount() != 1) {
						hsv.removeAllViews();
						settingsContainer = new LinearLayout(host.activity);
						settingsContainer.setOrientation(LinearLayout.HORIZONTAL);
						hsv.addView(settingsContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						int padding = CommonUtils.dpToPx(10.0f);
						int minWidth = CommonUtils.dpToPx(80.0f);
						int iconPadding = CommonUtils.dpToPx(18.0f);
						int layoutSize = CommonUtils.dpToPx(26.0f);
						int textSize = CommonUtils.pxToSp(11.0f);
						List<String> items = new ArrayList<>();
						Collections.addAll(items, "WB", "SCE", "Exposure", "Focus", "Photo mode");
						// 安全移除不支持的项
						if(camera.getSupportedWhiteBalances() == null || camera.getSupportedWhiteBalances().isEmpty()){
							items.remove("WB");
							AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, ShootingEventLogger.photoPrefix, "WB_not_supported", null, null, 0L, 28);
						}
						if(camera.getSupportedSceneModes() == null || camera.getSupportedSceneModes().isEmpty()){
							items.remove("SCE");
							AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, ShootingEventLogger.photoPrefix, "SCE_not_supported", null, null, 0L, 28);
						}
						// Focus uses the camera's focus mode list directly, with the same
						// null-or-empty test as the two checks above.
						List<String> focusModes = camera.supportedFocusModes;
						if(focusModes == null || focusModes.isEmpty()){
							items.remove("Focus");
							AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, ShootingEventLogger.photoPrefix, "Focus_not_supported", null, null, 0L, 28);
						}
						// Stored before the loop so that its order is the order in which the
						// children are added.
						proItemNames = items;
						for (String item : items) {
							LinearLayout containerItem = new LinearLayout(host.activity);
							containerItem.setGravity(Gravity.CENTER_HORIZONTAL);
							containerItem.setOrientation(LinearLayout.VERTICAL);
							containerItem.setPadding(0, padding, 0, padding);
							containerItem.setMinimumWidth(minWidth);
							CommonUtils.setDelayedClickListener(containerItem, 200L, new ClickListenerAdapter(this));
							// Matching the String.hashCode of the name lets onClick and
							// highlightItem identify the item by id alone.
							containerItem.setId(item.hashCode());
							ImageView imageView = new ImageView(host.activity);
							int imageDrawableRes = getItemImageDrawableRes(item);
							imageView.setImageResource(imageDrawableRes);
							imageView.setScaleType(ImageView.ScaleType.CENTER);
							imageView.setPadding(iconPadding, 0, iconPadding, 0);
							containerItem.addView(imageView, new LinearLayout.LayoutParams(layoutSize, layoutSize));
							TextView textView = new TextView(host.activity);
							setItemText(textView, item);
							textView.setTextColor(grayColor);
							textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
							containerItem.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
							settingsContainer.addView(containerItem, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						}
						// In right-to-left locales the row is scrolled to its end once laid out,
						// so the first items are in view.
						if (LocaleUtils.isRtlLocale()) {
							settingsContainer.post(new ScrollToEndRunnable(this, hsv));
						}
					}
				}
			}
		}
	}

	/**
	 * Switches on the name's hash code and then checks equals, so a different string with the same
	 * hash gets no icon; any unknown name returns -1.
	 */
	private int getItemImageDrawableRes(String item) {
		int res = -1;
		switch (item.hashCode()) {
			case 2763:
				if (item.equals("WB")) {
					res = R.drawable.ic_pro_wb;
					break;
				}
				break;
			case 81909:
				if (item.equals("SCE")) {
					res = R.drawable.ic_pro_sce;
					break;
				}
				break;
			case 68052152:
				if (item.equals("Focus")) {
					res = R.drawable.ic_pro_focus;
					break;
				}
				break;
			case 1427494641:
				if (item.equals("Photo mode")) {
					res = R.drawable.ic_pro_adjust;
					break;
				}
				break;
			case -1861361369:
				if (item.equals("Exposure")) {
					res = R.drawable.ic_pro_exposure;
					break;
				}
				break;
		}
		return res;
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		// Captured before dismissing, so a dismiss callback that resets selectedId cannot change
		// this comparison.
		int highlightedId = selectedId;
		dismissProPopups();
		// A second tap on the highlighted item only closes its popup.
		if (viewId == highlightedId) {
			return;
		}
		highlightItem(viewId);
		// ids are the hash codes of the item names: "WB", "SCE", "Exposure", "Focus", "Photo mode"
		if (viewId == 2763) {
			// The result keeps the order of the fixed list, not the camera's order, and leaves out
			// values this list does not name.
			List<String> filtered = filterSupported(Arrays.asList("auto", "incandescent", "fluorescent", "daylight", "cloudy-daylight", "twilight", "shade"), camera.getSupportedWhiteBalances());
			// With one supported value or none there is nothing to choose, so no popup opens, the
			// arrow stays up and the item is not left highlighted.
			if(filtered.size() <= 1){
				AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, ShootingEventLogger.photoPrefix, "WB_not_supported", null, null, 0L, 28);
				highlightItem(-1);
				return;
			}
			if (whiteBalancePopup == null) {
				whiteBalancePopup = new WhiteBalanceOption(host, filtered, this, this);
			}
			whiteBalancePopup.show(settingsLayout);
		} else if (viewId == 81909) {
			// Same rule as white balance: fewer than two shared values means nothing to choose.
			List<String> sceneModes = filterSupported(Arrays.asList("auto", "action", "portrait", "landscape", "night", "night-portrait", "theatre", "beach", "snow", "fireworks", "candlelight", "party", "barcode", "sunset", "steadyphoto"), camera.getSupportedSceneModes());
			if(sceneModes.size() <= 1){
				AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, ShootingEventLogger.photoPrefix, "SCE_not_supported", null, null, 0L, 28);
				highlightItem(-1);
				return;
			}
			if (sceneModePopup == null) {
				sceneModePopup = new SceneModeOption(host, sceneModes, this, this);
			}
			sceneModePopup.show(settingsLayout);
		} else if (viewId == -1861361369) {
			if (exposurePopup == null) {
				exposurePopup = new IsoPopup(host, this);
			}
			IsoPopup popup = exposurePopup;
			View anchor = settingsLayout;
			// The exposure popup is rebuilt from a fresh layout on each open, so the ISO row and
			// slider reflect the current session.
			View contentView = LayoutInflater.from(popup.context).inflate(R.layout.view_pro_exposure, null);
			//ISO Start
			View containerIso = contentView.findViewById(R.id.container_iso);
			CameraPreview isoSession = popup.session;
			LogUtils.logDebug("Preview", "getSupportedISOs");
			List<String> supportedIsos = isoSession.supportedIsos;
			// With no ISO list the ISO section is hidden but the exposure slider is still shown.
			if (supportedIsos == null) {
				containerIso.setVisibility(View.GONE);
				AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, ShootingEventLogger.photoPrefix, "ISO_not_supported", null, null, 0L, 28);
			} else {
				containerIso.setVisibility(View.VISIBLE);
				HorizontalScrollView hsv = contentView.findViewById(R.id.hsv);
				popup.container = new LinearLayout(popup.context);
				popup.container.setOrientation(LinearLayout.HORIZONTAL);
				hsv.addView(popup.container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				popup.selected = popup.settings.getIso();
				int scrollX = 0;
				int padding = CommonUtils.dpToPx(14.0f);
				for (String iso : supportedIsos) {
					boolean isSelected = popup.selected.equals(iso);
					if (isSelected) {
						// Measuring before the selected item is added gives the width of the items
						// ahead of it; for example, three 60 px items give a scrollX of 180.
						popup.container.measure(0, 0);
						scrollX = popup.container.getMeasuredWidth();
					}
					TextView textView = new TextView(popup.context);
					textView.setText(IsoPopup.removePrefix(iso, "ISO_", "ISO").toUpperCase());
					textView.setTextColor(isSelected ? popup.selectedColor : popup.normalColor);
					textView.setPadding(padding, padding, padding, padding);
					ActivityUtils.setDebouncedClickListener(textView, popup);
					// 设置唯一的 id，以方便根据id查找
					textView.setId(iso.hashCode());
					textView.setTag(iso);
					popup.container.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				}
				// Posted so the scroll runs after the new row has been laid out.
				hsv.post(new IsoScrollRunnable(popup, hsv, scrollX));
			}
			//ISO End
			//Exposure Start
			CameraPreview cameraPreview = popup.session;
			int minExposure = cameraPreview.minExposure;
			int maxExposure = cameraPreview.maxExposure;
			LogUtils.logDebug("Preview", "getExposureStep");
			// Maps the exposure range onto a 40-step slider; for min -12 and max 12 the factor is
			// 40/24 ≈ 1.67, so a current value of 0 gives position (0+12)×1.67 = 20, the middle.
			// When max equals min the factor is infinite, 0×∞ is NaN, and the int cast turns it
			// into 0.
			float totalSteps = 40.0f / (maxExposure-minExposure);
			popup.exposureSlider = new RulerSeekBar(popup.context, 40, (int) (((float) (cameraPreview.getCurrentExposure() - minExposure)) * totalSteps), minExposure, maxExposure, cameraPreview.exposureStep);
			// Forced left-to-right so the slider is not mirrored in right-to-left locales.
			popup.exposureSlider.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
			popup.exposureSlider.setOnSeekBarChangeListener(new ExposureSeekListener(popup));
			((ViewGroup) contentView.findViewById(R.id.fl_exposure)).addView(popup.exposureSlider, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			//Exposure End
			popup.popup.setContentView(contentView);
			contentView.measure(0, 0);
			// Places the popup just above the anchor: an anchor at y 1500 and content 300 px tall
			// give y 1200.
			popup.popup.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, (int) anchor.getY() - contentView.getMeasuredHeight());
		} else if (viewId == 68052152) {
			List<String> supportModes = Arrays.asList("focus_mode_auto", "focus_mode_macro", "focus_mode_infinity", "focus_mode_fixed", "focus_mode_continuous_picture");
			List<String> filterList = filterSupported(supportModes, this.camera.supportedFocusModes);
			if(filterList.size() <= 1){
				AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, ShootingEventLogger.photoPrefix, "Focus_not_supported", null, null, 0L, 28);
				highlightItem(-1);
				return;
			}
			if(focusPopup==null){
				focusPopup=new FocusPopup(host,filterList,this,this);
			}
			focusPopup.show(settingsLayout);
		} else if (viewId == 1427494641) {
			if (photoModePopup == null) {
				photoModePopup = new PhotoModePopup(host, this, this);
			}
			PhotoModePopup modePopup = photoModePopup;
			View anchor = settingsLayout;
			View contentView = LayoutInflater.from(modePopup.cameraHost.activity).inflate(R.layout.view_pro_hsv, null);
			HorizontalScrollView hsv = contentView.findViewById(R.id.hsv);
			modePopup.container = new LinearLayout(modePopup.cameraHost.activity);
			modePopup.container.setOrientation(LinearLayout.HORIZONTAL);
			hsv.addView(modePopup.container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			// Modes are compared by hash code, both here and in the view ids set below.
			modePopup.selectedId = modePopup.settings.getPhotoMode().hashCode();
			int padding = CommonUtils.dpToPx(14.0f);
			int scrollX = 0;
			for (CameraSettings.PhotoMode mode : modePopup.modes) {
				boolean isSelected = modePopup.selectedId == mode.hashCode();
				if (isSelected) {
					modePopup.container.measure(0, 0);
					scrollX = modePopup.container.getMeasuredWidth();
				}
				TextView textView = new TextView(modePopup.cameraHost.activity);
				int modeStringRes = PhotoModePopup.getModeStringRes(mode);
				if (modeStringRes != -1) {
					textView.setText(modeStringRes);
				}
				textView.setTextColor(isSelected ? modePopup.selectedColor : modePopup.normalColor);
				textView.setPadding(padding, padding, padding, padding);
				ActivityUtils.setDebouncedClickListener(textView, modePopup);
				textView.setId(mode.hashCode());
				textView.setTag(mode);
				modePopup.container.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			hsv.post(new ScrollToRunnable(hsv, scrollX));
			modePopup.popup.setContentView(contentView);
			contentView.measure(0, 0);
			modePopup.popup.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, (int) anchor.getY() - contentView.getMeasuredHeight());
		}
		// Only reached when a popup was opened; each early return leaves the arrow unchanged.
		setArrowDown(true);
	}

	/**
	 * Keeps the entries of supportModes that also appear in supported, in supportModes order; a
	 * null or empty supported list gives an empty list. For example, (auto, daylight, shade)
	 * against (shade, auto) gives (auto, shade).
	 */
	public final List<String> filterSupported(List<String> supportModes, List<String> supported) {
		if (supported != null && !supported.isEmpty()) {
			List<String> filtered = new ArrayList<>(supportModes.size());
			for (String mode : supportModes) {
				if (!supported.contains(mode)) {
					continue;
				}
				filtered.add(mode);
			}
			return filtered;
		}
		return Collections.emptyList();
	}

	/**
	 * Each popup is checked for null because it only exists after its first use.
	 */
	public final void dismissProPopups() {
		OptionPopup whiteBalance = whiteBalancePopup;
		if (whiteBalance != null) {
			whiteBalance.popup.dismiss();
		}
		OptionPopup sceneMode = sceneModePopup;
		if (sceneMode != null) {
			sceneMode.popup.dismiss();
		}
		IsoPopup exposure = exposurePopup;
		if (exposure != null) {
			exposure.popup.dismiss();
		}
		OptionPopup focus = focusPopup;
		if(focus!=null){
			focus.popup.dismiss();
		}
		PhotoModePopup photoMode = photoModePopup;
		if (photoMode != null) {
			photoMode.popup.dismiss();
		}
	}

	/**
	 * Clears every item's tint, then tints the one whose id matches. With -1, or an id that
	 * matches no child, nothing stays tinted, yet selectedId still takes the given value.
	 */
	public final void highlightItem(int viewId) {
		selectedId = viewId;
		int index = 0;
		for (int i = 0; i < settingsContainer.getChildCount(); i++) {
			LinearLayout containerItem = (LinearLayout) settingsContainer.getChildAt(i);
			tintItem(containerItem, null);
		}
		if (viewId == -1) {
			return;
		}
		while(true){
			if(index >=settingsContainer.getChildCount()){
				index = -1;
				break;
			}else{
				if(viewId == ((LinearLayout) settingsContainer.getChildAt(index)).getId()){
					break;
				}
				index++;
			}
		}
		if(index==-1){
			return;
		}
		tintItem((LinearLayout) settingsContainer.getChildAt(index), redTint);
	}

	/**
	 * Expects the layout built in updateFilterState: the icon at child 0 and the label at child 1.
	 * A null tint removes the icon tint and restores the gray label.
	 */
	public final void tintItem(LinearLayout containerItem, ColorStateList colorStateList) {
		((ImageView) containerItem.getChildAt(0)).setImageTintList(colorStateList);
		TextView textView = (TextView) containerItem.getChildAt(1);
		if (colorStateList != null) {
			textView.setTextColor(colorStateList);
		} else {
			textView.setTextColor(grayColor);
		}
	}

	@Override
	public void dismissPopups() {
		super.dismissPopups();
		dismissProPopups();
	}

	@Override
	public boolean isIdle() {
		return false;
	}

	@Override
	public void setControlsVisible(boolean visible) {
		super.setControlsVisible(visible);
		// The settings row follows the other controls; it is null until updateFilterState has
		// built it.
		if (settingsLayout != null) {
			settingsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onDismiss() {
		highlightItem(-1);
		setArrowDown(false);
	}

	/**
	 * A value of toastResId other than -1 is shown as a toast string resource. Labels are
	 * refreshed by position from proItemNames.
	 */
	public void refreshItems(int toastResId) {
		// Needs the row built and proItemNames in child order; a mismatch in count would index
		// past the list.
		for (int i = 0; i < settingsContainer.getChildCount(); i++) {
			LinearLayout containerItem = (LinearLayout) settingsContainer.getChildAt(i);
			setItemText((TextView) containerItem.getChildAt(1), proItemNames.get(i));
		}
		if (toastResId != -1) {
			ToastUtils.show(host.activity, toastResId);
		}
	}

	/**
	 * Labels show the current value from config rather than the item name, except Exposure, which
	 * shows a fixed title; a value with no title resource (-1) gives an empty label.
	 */
	public final void setItemText(TextView textView, String item) {
		String text = "";
		switch (item) {
			case "WB":
				int whiteBalanceTitle = WhiteBalanceOption.titleResId(config.getWhiteBalance());
				if (whiteBalanceTitle != -1) {
					text = host.activity.getString(whiteBalanceTitle);
				}
				textView.setText(text);
				break;
			case "SCE":
				int sceneModeTitle = SceneModeOption.titleResId(config.getSceneMode());
				if (sceneModeTitle != -1) {
					text = host.activity.getString(sceneModeTitle);
				}
				textView.setText(text);
				break;
			case "Exposure":
				textView.setText(host.activity.getString(R.string.filter_exposure));
				break;
			case "Photo mode":
				int modeStringRes = PhotoModePopup.getModeStringRes(config.getPhotoMode());
				if (modeStringRes != -1) {
					text = host.activity.getString(modeStringRes);
				}
				textView.setText(text);
				break;
			case "Focus":
				String focusMode = config.getFocusMode(false);
				// An empty stored focus mode is shown as continuous picture.
				if (focusMode.isEmpty()) {
					focusMode = "focus_mode_continuous_picture";
				}
				String focusEntry = camera.getEntryForValue(focusMode, R.array.focus_mode_entries, R.array.focus_mode_values);
				// A value with no matching entry in the arrays gives an empty label.
				textView.setText(focusEntry != null ? focusEntry : "");
				break;
			default:
				textView.setText(text);
				break;
		}
	}
}
