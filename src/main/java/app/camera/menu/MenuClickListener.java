/*
 * Handles a tap on one camera menu item, choosing the action by the label stored at this
 * listener's index in the adapter's menuItems. Toggle items flip a stored preference or capture
 * setting, tint the item through setItemTint and log the new state to AnalyticsHelper under the
 * ShootingEventLogger.photoPrefix prefix. Collage, Timer, Guide line and Auto-level work through
 * the adapter's listener cast to BaseCameraUi, and do nothing while that listener is null. Collage
 * and Guide line build their popups once and rebuild the popup content on every opening. Switching
 * HDR on turns the other image effects off, and Grid and Straighten share the preview refresh
 * after the switch.
 */
package app.camera.menu;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.pridenix.camerax.max.R;
import com.pridenix.camerax.max.main.Camera14Activity;
import com.pridenix.camerax.max.widget.NumberPickerView;

import app.analytics.AnalyticsHelper;
import app.analytics.ShootingEventLogger;
import app.camera.CameraSettings;
import app.camera.ui.base.BaseCameraUi;
import app.camera.ui.base.CameraMode;
import app.camera.ui.base.CollageListener;
import app.camera.ui.base.GuideLineListener;
import app.camera.ui.base.PopupDismissListener;
import app.camera.ui.base.ProModeUI;
import app.core.CameraUtils;
import app.effect.EffectType;
import app.image.CommonUtils;
import app.lifecycle.ActivityUtils;
import app.lifecycle.SpUtils;
import app.log.util.StringUtils;
import app.ui.tips.TipsDialog;

public final class MenuClickListener implements View.OnClickListener {
    public final MenuAdapter adapter;
    /**
     * The index is fixed when the listener is made, but the label is read from menuItems at click
     * time, so if that list is reordered the same listener runs whichever item now sits at this
     * position.
     */
    public final int index;
    public final MenuAdapter.ItemViewHolder item;

    public MenuClickListener(MenuAdapter adapter, int index, MenuAdapter.ItemViewHolder item) {
        this.adapter = adapter;
        this.index = index;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        MenuAdapter menuAdapter = this.adapter;
        MenuAdapter.ItemViewHolder itemViewHolder = this.item;
        // These three EffectType values serve the Reduction, Blur and Vignette cases, and the HDR
        // case, which clears their flags under the keys given by name().
        EffectType vignette = EffectType.VIGNETTE;
        EffectType reduction = EffectType.REDUCTION;
        EffectType blur = EffectType.BLUR;
        // A label that matches no case reaches default and does nothing; a null label makes the
        // string switch throw NullPointerException.
        String label = menuAdapter.menuItems.get(index);
        switch (label) {
            case "Collage": {
                MenuAdapter.MenuListener menuListener = menuAdapter.listener;
                if (menuListener != null) {
                    BaseCameraUi baseCameraUi = (BaseCameraUi) menuListener;
                    // The event is logged on every tap, even when the popup is already open and
                    // the tap has no other effect.
                    AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, "Collage", "Collage_click", StringUtils.newBuilder("collage_").append(ShootingEventLogger.photoPrefix).toString(), null, 0L, 24);
                    // The popup is created once and kept on baseCameraUi, so later openings reuse
                    // the same PopupWindow and listeners.
                    if (baseCameraUi.collagePopup == null) {
                        baseCameraUi.collagePopup = new OptionPopup(baseCameraUi.host.activity, new CollageListener(baseCameraUi), new PopupDismissListener(baseCameraUi));
                    }
                    // A tap while the popup is open does not close it; control falls to the return
                    // below.
                    if (!baseCameraUi.collagePopup.isShowing()) {
                        baseCameraUi.dismissPopups();
                        OptionPopup collagePopup = baseCameraUi.collagePopup;
                        // The popup is placed relative to menuButton's y position, not to the menu
                        // item that was tapped.
                        View anchor = baseCameraUi.menuButton;
                        // Each option icon is rotated by the preview's uiRotation; a value of 90
                        // turns every icon by 90 degrees, so icons follow the device orientation.
                        int rotation = baseCameraUi.host.preview.uiRotation;
                        // The content is inflated fresh on every opening with no parent, and
                        // optionViews is cleared first so it holds only this opening's seven
                        // views.
                        View contentView = LayoutInflater.from(collagePopup.context).inflate(R.layout.view_collage, null);
                        collagePopup.optionViews.clear();
                        collagePopup.optionViews.add(collagePopup.createOptionView(contentView, R.id.collage_none, "preference_collage_none", rotation));
                        collagePopup.optionViews.add(collagePopup.createOptionView(contentView, R.id.collage_v2, "preference_collage_vertical_2", rotation));
                        collagePopup.optionViews.add(collagePopup.createOptionView(contentView, R.id.collage_v3, "preference_collage_vertical_3", rotation));
                        collagePopup.optionViews.add(collagePopup.createOptionView(contentView, R.id.collage_h2, "preference_collage_horizontal_2", rotation));
                        collagePopup.optionViews.add(collagePopup.createOptionView(contentView, R.id.collage_h3, "preference_collage_horizontal_3", rotation));
                        collagePopup.optionViews.add(collagePopup.createOptionView(contentView, R.id.collage_4, "preference_collage_square_4", rotation));
                        collagePopup.optionViews.add(collagePopup.createOptionView(contentView, R.id.collage_9, "preference_collage_square_9", rotation));
                        // A missing key falls back to the none option; a stored value other than
                        // the seven known keys maps to -1, and then no icon is tinted.
                        String collageType = SpUtils.getDefault().prefs
                                .getString("preference_collage_type", "preference_collage_none");
                        int selectedId;
                        switch (collageType) {
                            case "preference_collage_vertical_2":
                                selectedId = R.id.collage_v2;
                                break;
                            case "preference_collage_vertical_3":
                                selectedId = R.id.collage_v3;
                                break;
                            case "preference_collage_none":
                                selectedId = R.id.collage_none;
                                break;
                            case "preference_collage_square_4":
                                selectedId = R.id.collage_4;
                                break;
                            case "preference_collage_square_9":
                                selectedId = R.id.collage_9;
                                break;
                            case "preference_collage_horizontal_2":
                                selectedId = R.id.collage_h2;
                                break;
                            case "preference_collage_horizontal_3":
                                selectedId = R.id.collage_h3;
                                break;
                            default:
                                selectedId = -1;
                                break;
                        }
                        // selectedId has to be set before the popup is shown, because
                        // OptionPopup.onClick compares each tapped id against it.
                        collagePopup.selectedId = selectedId;
                        if (selectedId != -1) {
                            collagePopup.tintIcon(contentView, selectedId, collagePopup.selectedTint);
                        }
                        // contentView is stored on the popup because OptionPopup.onClick tints
                        // icons found inside it.
                        collagePopup.contentView = contentView;
                        collagePopup.popup.setContentView(contentView);
                        // measure(0, 0) passes unspecified size specs, so the measured height is
                        // the content's natural height, which is needed before showing to work out
                        // the y position.
                        collagePopup.contentView.measure(0, 0);
                        int measuredHeight = collagePopup.contentView.getMeasuredHeight();
                        // Show the popup 32dp above the anchor view
                        int y = (int) anchor.getY() - measuredHeight - CommonUtils.dpToPx(32.0F);
                        // NO_GRAVITY places the popup at raw coordinates. For example, anchor y
                        // 1800, content height 400 and dpToPx(32) of 96 give y = 1304.
                        collagePopup.popup.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, y);
                        // setArrowDown(true) runs only once the popup is shown, and the return
                        // skips the preview refresh after the switch.
                        baseCameraUi.setArrowDown(true);
                        return;
                    }
                }
                return;
            }
            case "Scanner":
                // The ad click is logged first, then goToMarket gets the application context
                // rather than the activity together with a store listing address.
                AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, "Rate_Feedback_AD", "AD_scanner_download", null, null, 0L, 28);
                CameraUtils.goToMarket(menuAdapter.photoManager.activity.getApplicationContext(), "https://play.google.com/store/apps/details?id=com.brick.games.tetris.tesla&referrer=utm_source%3Dhdcamera%26utm_medium%3Dhdcamera_menu");
                return;
            case "Reduction":
                // Reduction, Blur and Vignette all go through toggleFilter with their own
                // EffectType instead of the inline toggle used by the other items.
                menuAdapter.toggleFilter(itemViewHolder, reduction);
                return;
            case "Face detection": {
                // The flag returned by togglePreference feeds both the tint and the logged value,
                // so the two always match.
                boolean faceDetection = menuAdapter.togglePreference("preference_face_detection");
                menuAdapter.setItemTint(itemViewHolder, faceDetection);
                AnalyticsHelper analyticsHelper = AnalyticsHelper.INSTANCE;
                String prefix = ShootingEventLogger.photoPrefix;
                AnalyticsHelper.logFirstLevelEventWithDefaults(analyticsHelper, prefix, StringUtils.appendTwo(new StringBuilder(), prefix, "_FaceDetection_click"), StringUtils.appendFormatted(analyticsHelper, faceDetection, StringUtils.newBuilder("FaceDetection")), null, 0L, 24);
                return;
            }
            case "HDR": {
                // While HDR is on and the settings are locked the tap is ignored; the lock blocks
                // only turning HDR off, never turning it on.
                if (menuAdapter.isHdrEnabled() && menuAdapter.settings.isLocked()) {
                    return;
                }
                // Read before setPhotoMode, so hdr is the state being switched to.
                boolean hdr = !menuAdapter.isHdrEnabled();
                CameraSettings cameraSettings = menuAdapter.settings;
                if (hdr) {
                    cameraSettings.setPhotoMode(CameraSettings.PhotoMode.HDR);
                } else {
                    cameraSettings.setPhotoMode(CameraSettings.PhotoMode.STANDARD);
                }
                // updateForSettings runs after setPhotoMode, so it works with the new HDR or
                // STANDARD mode, and the tint is set after it.
                menuAdapter.photoManager.updateForSettings();
                menuAdapter.setItemTint(itemViewHolder, hdr);
                AnalyticsHelper analyticsHelper = AnalyticsHelper.INSTANCE;
                String prefix = ShootingEventLogger.photoPrefix;
                AnalyticsHelper.logFirstLevelEventWithDefaults(analyticsHelper, prefix, StringUtils.appendTwo(new StringBuilder(), prefix, "_hdr_click"), StringUtils.appendFormatted(analyticsHelper, hdr, StringUtils.newBuilder("hdr")), null, 0L, 24);
                // Turning HDR on clears blur, reduction, vignette and the polish filter. The three
                // effect flags are written before the overlay refresh so it sees them all off.
                // Turning HDR off restores none of them.
                if (hdr) {
                    menuAdapter.photoManager.modeHandler.dismissPopups();
                    menuAdapter.prefs.putBoolean(blur.name(), false, false);
                    menuAdapter.prefs.putBoolean(reduction.name(), false, false);
                    menuAdapter.prefs.putBoolean(vignette.name(), false, false);
                    menuAdapter.settings.drawPreview.refresh();
                    // The polish filter is reset to 0 after the overlay refresh, and then
                    // resetPreview runs on modeHandler cast to BaseCameraUi, so modeHandler must
                    // be a BaseCameraUi whenever HDR is turned on.
                    menuAdapter.prefs.putInt("key_polish_filter", 0, false);
                    ((BaseCameraUi) menuAdapter.photoManager.modeHandler).resetPreview();
                }
                // Pro mode refreshes its items after both turning HDR on and turning it off; other
                // mode handlers get no refresh here.
                CameraMode cameraMode = menuAdapter.photoManager.modeHandler;
                if (cameraMode instanceof ProModeUI) {
                    ((ProModeUI) cameraMode).refreshItems(-1);
                }
                return;
            }
            case "Blur":
                menuAdapter.toggleFilter(itemViewHolder, blur);
                return;
            case "Grid": {
                // Turning the grid on sets the guide line to none, so grid and guide line are not
                // left on together through this item; turning the grid off leaves the guide line
                // as it is.
                boolean grid = menuAdapter.togglePreference("preference_grid");
                menuAdapter.setItemTint(itemViewHolder, grid);
                AnalyticsHelper analyticsHelper = AnalyticsHelper.INSTANCE;
                String prefix = ShootingEventLogger.photoPrefix;
                AnalyticsHelper.logFirstLevelEventWithDefaults(analyticsHelper, prefix, StringUtils.appendTwo(new StringBuilder(), prefix, "_grid_click"), StringUtils.appendFormatted(analyticsHelper, grid, StringUtils.newBuilder("grid")), null, 0L, 24);
                if (grid) {
                    StringUtils.putStringPref(menuAdapter.prefs.prefs, "preference_guide_line", "preference_guide_line_none");
                    // This refresh shows the cleared guide line, and the break then also reaches
                    // the shared refresh after the switch.
                    menuAdapter.settings.drawPreview.refresh();
                }
                // break rather than return, so the shared refresh after the switch runs whether
                // the grid was turned on or off.
                break;
            }
            case "Sound": {
                // An unset key counts as sound on, so the first tap when nothing is stored saves
                // false. The value is flipped inline here rather than through togglePreference.
                boolean shutterSound = !menuAdapter.prefs.prefs.getBoolean("preference_shutter_sound", true);
                menuAdapter.prefs.putBoolean("preference_shutter_sound", shutterSound, false);
                menuAdapter.setItemTint(itemViewHolder, shutterSound);
                AnalyticsHelper analyticsHelper = AnalyticsHelper.INSTANCE;
                String prefix = ShootingEventLogger.photoPrefix;
                AnalyticsHelper.logFirstLevelEventWithDefaults(analyticsHelper, prefix, StringUtils.appendTwo(new StringBuilder(), prefix, "_sound_click"), StringUtils.appendFormatted(analyticsHelper, shutterSound, StringUtils.newBuilder("sound")), null, 0L, 24);
                return;
            }
            case "Timer": {
                MenuAdapter.MenuListener menuListener = menuAdapter.listener;
                if (menuListener != null) {
                    BaseCameraUi baseCameraUi = (BaseCameraUi) menuListener;
                    baseCameraUi.dismissPopups();
                    Camera14Activity activity = baseCameraUi.host.activity;
                    // A new TimerOptions is built on every tap, and the confirm listener gets that
                    // same instance to map the choice and close its popup.
                    TimerOptions timerOptions = new TimerOptions(activity);
                    View rootView = baseCameraUi.rootView;
                    View timerView = LayoutInflater.from(activity).inflate(R.layout.view_timer, null);
                    NumberPickerView picker = timerView.findViewById(R.id.picker);
                    String[] entries = timerOptions.entries;
                    // The stored value falls back to "0". Its index in values selects the label at
                    // the same index in entries, so values and entries must stay in the same
                    // order.
                    String timer = SpUtils.getDefault().prefs.getString("preference_timer", "0");
                    picker.setDisplayedValues(entries, timerOptions.indexOf(timerOptions.values, timer), false);
                    // The OK button is debounced; TimerConfirmListener saves the picked value and
                    // dismisses the popup.
                    ActivityUtils.setDebouncedClickListener(timerView.findViewById(R.id.ok), new TimerConfirmListener(timerOptions, picker));
                    timerOptions.popupWindow.setContentView(timerView);
                    // The timer popup sits at the bottom edge of the root view.
                    timerOptions.popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                }
                return;
            }
            case "Touch": {
                // The new state is the opposite of isTouchCaptureEnabled. It is saved as the
                // string single or none, not as a boolean, and into settings.preferences rather
                // than the adapter's prefs.
                boolean touchCapture = !menuAdapter.isTouchCaptureEnabled();
                SpUtils spUtils = menuAdapter.settings.preferences;
                StringUtils.putStringPref(spUtils.prefs, "preference_touch_capture", touchCapture ? "single" : "none");
                menuAdapter.setItemTint(itemViewHolder, touchCapture);
                AnalyticsHelper analyticsHelper = AnalyticsHelper.INSTANCE;
                String prefix = ShootingEventLogger.photoPrefix;
                AnalyticsHelper.logFirstLevelEventWithDefaults(analyticsHelper, prefix, StringUtils.appendTwo(new StringBuilder(), prefix, "_touch_click"), StringUtils.appendFormatted(analyticsHelper, touchCapture, StringUtils.newBuilder("touch")), null, 0L, 24);
                return;
            }
            case "Auto-level": {
                MenuAdapter.MenuListener menuListener = menuAdapter.listener;
                if (menuListener != null) {
                    BaseCameraUi baseCameraUi = (BaseCameraUi) menuListener;
                    baseCameraUi.dismissPopups();
                    // The new value is the opposite of config.isAutoLevelEnabled, not of the
                    // stored key, and is then written to preference_auto_stabilise.
                    boolean autoLevel = !baseCameraUi.config.isAutoLevelEnabled();
                    baseCameraUi.prefs.putBoolean("preference_auto_stabilise", autoLevel, false);
                    AnalyticsHelper analyticsHelper = AnalyticsHelper.INSTANCE;
                    String prefix = ShootingEventLogger.photoPrefix;
                    AnalyticsHelper.logFirstLevelEventWithDefaults(analyticsHelper, prefix, StringUtils.appendTwo(new StringBuilder(), prefix, "_auto-level_click"), StringUtils.appendFormatted(analyticsHelper, autoLevel, StringUtils.newBuilder("auto-level")), null, 0L, 24);
                    // A TipsDialog is built only when auto-level is being turned on and
                    // done_auto_stabilise_info is still false; the key name is passed to the
                    // dialog.
                    if (autoLevel && !baseCameraUi.prefs.prefs.getBoolean("done_auto_stabilise_info", false)) {
                        new TipsDialog(baseCameraUi.host.activity, R.string.auto_level, R.string.auto_level_des,
                                "done_auto_stabilise_info");
                    }
                    // The overlay refreshes whether auto-level was turned on or off, and this case
                    // returns before the shared refresh.
                    baseCameraUi.config.drawPreview.refresh();
                }
                return;
            }
            case "Vignette":
                menuAdapter.toggleFilter(itemViewHolder, vignette);
                return;
            case "Straighten": {
                // Straighten toggles preference_show_angle_line and depends on the refresh after
                // the switch, reached through the break below.
                boolean straighten = menuAdapter.togglePreference("preference_show_angle_line");
                menuAdapter.setItemTint(itemViewHolder, straighten);
                AnalyticsHelper analyticsHelper = AnalyticsHelper.INSTANCE;
                String prefix = ShootingEventLogger.photoPrefix;
                AnalyticsHelper.logFirstLevelEventWithDefaults(analyticsHelper, prefix, StringUtils.appendTwo(new StringBuilder(), prefix, "_straighten_click"), StringUtils.appendFormatted(analyticsHelper, straighten, StringUtils.newBuilder("straighten")), null, 0L, 24);
                break;
            }
            case "Guide line": {
                MenuAdapter.MenuListener menuListener = menuAdapter.listener;
                if (menuListener != null) {
                    BaseCameraUi baseCameraUi = (BaseCameraUi) menuListener;
                    // Like the collage popup, this one is created once, with its own
                    // GuideLineListener and dismiss listener.
                    if (baseCameraUi.guideLinePopup == null) {
                        baseCameraUi.guideLinePopup = new TintedChoicePopup(baseCameraUi.host.activity, new GuideLineListener(baseCameraUi), new PopupDismissListener(baseCameraUi));
                    }
                    if (!baseCameraUi.guideLinePopup.popup.isShowing()) {
                        baseCameraUi.dismissPopups();
                        TintedChoicePopup guideLinePopup = baseCameraUi.guideLinePopup;
                        View anchor = baseCameraUi.menuButton;
                        // Unlike the collage options, these icons get no rotation.
                        View contentView = LayoutInflater.from(guideLinePopup.context).inflate(R.layout.view_guide_line, null);
                        // The reset icon is wired straight to the popup and tagged with the none
                        // key, so it stands for no guide line and is the icon tinted when none is
                        // stored.
                        ImageView resetView = contentView.findViewById(R.id.reset);
                        ActivityUtils.setDebouncedClickListener(resetView, guideLinePopup);
                        resetView.setTag("preference_guide_line_none");
                        guideLinePopup.bindOption(contentView, R.id.golden1, "preference_guide_line_golden_spiral_left");
                        guideLinePopup.bindOption(contentView, R.id.golden2, "preference_guide_line_golden_spiral_upside_down_left");
                        guideLinePopup.bindOption(contentView, R.id.golden3, "preference_guide_line_golden_spiral_right");
                        guideLinePopup.bindOption(contentView, R.id.golden4, "preference_guide_line_golden_spiral_upside_down_right");
                        guideLinePopup.bindOption(contentView, R.id.triangle1, "preference_guide_line_golden_triangle_1");
                        guideLinePopup.bindOption(contentView, R.id.triangle2, "preference_guide_line_golden_triangle_2");
                        guideLinePopup.bindOption(contentView, R.id.diagonals, "preference_guide_line_diagonals");
                        guideLinePopup.bindOption(contentView, R.id.grid1, "preference_guide_line_phi_3x3");
                        guideLinePopup.bindOption(contentView, R.id.grid2, "preference_guide_line_phi_3x2");
                        // A missing key falls back to none, which selects the reset icon; a value
                        // other than the ten known keys gives -1 and no tint.
                        String guideLine = SpUtils.getDefault().prefs
                                .getString("preference_guide_line", "preference_guide_line_none");
                        int selectedId;
                        switch (guideLine) {
                            case "preference_guide_line_diagonals":
                                selectedId = R.id.diagonals;
                                break;
                            case "preference_guide_line_golden_spiral_right":
                                selectedId = R.id.golden3;
                                break;
                            case "preference_guide_line_none":
                                selectedId = R.id.reset;
                                break;
                            case "preference_guide_line_phi_3x2":
                                selectedId = R.id.grid2;
                                break;
                            case "preference_guide_line_phi_3x3":
                                selectedId = R.id.grid1;
                                break;
                            case "preference_guide_line_golden_triangle_1":
                                selectedId = R.id.triangle1;
                                break;
                            case "preference_guide_line_golden_triangle_2":
                                selectedId = R.id.triangle2;
                                break;
                            case "preference_guide_line_golden_spiral_upside_down_left":
                                selectedId = R.id.golden2;
                                break;
                            case "preference_guide_line_golden_spiral_upside_down_right":
                                selectedId = R.id.golden4;
                                break;
                            case "preference_guide_line_golden_spiral_left":
                                selectedId = R.id.golden1;
                                break;
                            default:
                                selectedId = -1;
                                break;
                        }
                        guideLinePopup.selectedId = selectedId;
                        if (selectedId != -1) {
                            guideLinePopup.applyTint(contentView, selectedId, guideLinePopup.selectedTint);
                        }
                        guideLinePopup.root = contentView;
                        guideLinePopup.popup.setContentView(contentView);
                        guideLinePopup.root.measure(0, 0);
                        int measuredHeight = guideLinePopup.root.getMeasuredHeight();
                        // Show the popup 32dp above the anchor view
                        int y = (int) anchor.getY() - measuredHeight - CommonUtils.dpToPx(32.0F);
                        // With anchor y 1500, content height 300 and dpToPx(32) of 96, the popup's
                        // top lands at y = 1104.
                        guideLinePopup.popup.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, y);
                        baseCameraUi.setArrowDown(true);
                        return;
                    }
                }
                return;
            }
            default:
                return;
        }
        // Only the Grid and Straighten items reach this point
        menuAdapter.settings.drawPreview.refresh();
    }
}
