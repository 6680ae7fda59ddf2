/*
 * Builds and drives the on-screen controls of one camera mode. The constructor inflates the
 * subclass layout, connects the preview views to the host's camera and settings, loads filter
 * definitions from a raw JSON resource into an ordered list and an id-keyed map, and attaches
 * debounced click listeners to whichever buttons the layout provides. Zoom changes go through
 * adjustZoom and setPreviewZoom, which update the camera, the zoom label and the zoom panel.
 * updateFilterState queues effect tasks on cameraView according to saved preferences. Popups are
 * created on first use and share dismissPopups, so opening one closes the others, while the zoom
 * label's enabled flag is state that several methods set or read.
 */
package app.camera.ui.base;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.pridenix.camerax.max.R;
import com.pridenix.camerax.max.main.Camera14Activity;
import com.pridenix.camerax.max.main.CameraView;
import com.pridenix.camerax.max.main.preview.DrawPreviewView;
import com.pridenix.camerax.max.widget.VerticalSeekBar;

import app.camera.CameraSettings;
import app.camera.CacheClearTask;
import app.camera.CacheEntryPutTask;
import app.camera.CacheRemoveTask;
import app.camera.FilterAddTask;
import app.camera.control.CameraPreview;
import app.camera.control.PreviewGestureListener;
import app.camera.device.CameraDevice;
import app.camera.menu.CameraPopup;
import app.camera.menu.FilterPopup;
import app.camera.menu.MenuAdapter;
import app.camera.menu.OptionPopup;
import app.camera.menu.FlashPopup;
import app.camera.menu.TintedChoicePopup;
import app.camera.menu.ZoomPanel;
import app.camera.panorama.PhotoManager;
import app.analytics.AnalyticsHelper;
import app.analytics.ShootingEventLogger;
import app.effect.EffectType;
import app.filter.FilterParser;
import app.gpuimage.ImageFilterGroup;
import app.image.ImageEntry;
import app.lifecycle.ActivityUtils;
import app.lifecycle.LocaleUtils;
import app.lifecycle.SpUtils;
import app.lifecycle.log.LogUtils;
import app.log.util.StringUtils;
import app.overlay.controller.BlurOverlayState;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * Subclasses supply the layout through getLayoutId, which the constructor calls before any
 * subclass field is initialised, so getLayoutId and getModeNames (reached through
 * isVignetteEnabled) must not depend on subclass fields.
 */
public abstract class BaseCameraUi implements CameraMode, MenuAdapter.MenuListener {
    public final PhotoManager host;
    public final View rootView;
    public final CameraPreview camera;
    public final CameraSettings config;
    public final SpUtils prefs;

    /**
     * These two views are null when the inflated layout lacks their ids; the methods that use them
     * check for null, except applyFilter, which needs cameraView to be non-null.
     */
    public CameraView cameraView;
    public DrawPreviewView drawPreview;

    /**
     * Each control is null when the layout has no view with its id. The seek bar and zoom label
     * are looked up in the activity's whole view tree, not in rootView.
     */
    public ImageButton flashButton;
    public ImageButton filterButton;
    public ImageButton menuButton;
    public ImageButton settingsButton;
    public ImageButton bottomLeftButton;
    public ImageButton switchButton;
    public ImageButton shootButton;
    public VerticalSeekBar vignetteSeekBar;
    public TextView zoomText;

    public FilterPopup filterPopup;
    public TintedChoicePopup guideLinePopup;

    public ZoomPanel zoomPanel;
    public OptionPopup collagePopup;
    public FlashPopup flashPopup;
    public CameraPopup morePopup;

    /**
     * Set by setArrowDown; showFilterMenu sets it to true while the filter popup is open, turning
     * the switch button into a down arrow.
     */
    public boolean arrowDown = false;

    /**
     * filters keeps the JSON order and feeds the filter popup; filtersById maps an entry id to its
     * entry for restoring the saved polish filter.
     */
    public List<ImageEntry> filters;
    public final LinkedHashMap<Integer, ImageEntry> filtersById = new LinkedHashMap<>();

    public BaseCameraUi(PhotoManager host, @NonNull ViewGroup container) {
        this.host = host;
        this.camera = host.preview;
        this.config = host.cameraState;
        prefs = SpUtils.getDefault();

        // With attachToRoot true, inflate returns the container itself rather than the layout's
        // own root, so rootView is the container and every lookup below searches all of it.
        rootView = host.activity.getLayoutInflater()
                .inflate(getLayoutId(), container, true);
        if (rootView != null) {
            cameraView = rootView.findViewById(R.id.preview);
            if (cameraView != null) {
                cameraView.preview = camera;
            }
            drawPreview = rootView.findViewById(R.id.draw_preview);
            if (drawPreview != null) {
                Camera14Activity activity = host.activity;
                drawPreview.preview = camera;
                drawPreview.settings = config;
                drawPreview.blurState = new BlurOverlayState(activity);
                drawPreview.gestureListener = new PreviewGestureListener(drawPreview, camera);
            }
        }

        Camera14Activity activity = host.activity;
        String text;
        try (InputStreamReader reader = new InputStreamReader(
                activity.getResources().openRawResource(R.raw.filters_attrbutes));
             BufferedReader bufferedReader = new BufferedReader(reader)) {
            // reading stops at the end of the file; empty lines add nothing
            StringBuilder builder = new StringBuilder();
            // Lines are joined with no separator, which JSON accepts because line breaks between
            // tokens are only whitespace.
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                builder.append(line);
            }
            text = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            text = null;
        }
        filters = new ArrayList<>();
        try {
            // A null text, left by a failed read, also ends in the catch below, so filters stays
            // empty.
            JSONArray array = new JSONArray(text);
            // An empty array or a parse failure leaves filters an empty list. Entries that
            // FilterParser returns null for are dropped.
            if (array.length() > 0) {
                List<ImageEntry> entries = new ArrayList<>(array.length());
                for (int i = 0; i < array.length(); i++) {
                    ImageEntry entry = FilterParser.parse(array.getJSONObject(i));
                    if (entry != null) entries.add(entry);
                }
                filters = entries;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If two entries share an id, both stay in filters but the map keeps only the later one,
        // and LinkedHashMap keeps the first id's insertion position.
        for (ImageEntry entry: filters) {
            filtersById.put(entry.id, entry);
        }

        flashButton = rootView.findViewById(R.id.flash);
        if (flashButton != null) {
            // The icon is set from the saved flash mode before the listener is attached, so the
            // button shows the current mode on first display.
            updateFlashIcon(config.getFlashMode());
            ActivityUtils.setDebouncedClickListener(flashButton, new FlashClickListener(this));
        }
        filterButton = rootView.findViewById(R.id.filter);
        if (filterButton != null) {
            ActivityUtils.setDebouncedClickListener(filterButton, this::showFilterMenu);
        }
        menuButton = rootView.findViewById(R.id.menu);
        if (menuButton != null) {
            ActivityUtils.setDebouncedClickListener(menuButton, new AdShowClickListener(this));
        }
        settingsButton = rootView.findViewById(R.id.settings);
        if (settingsButton != null) {
            ActivityUtils.setDebouncedClickListener(settingsButton, new SettingsClickListener(this));
        }
        bottomLeftButton = rootView.findViewById(R.id.bottom_left);
        if (bottomLeftButton != null) {
            ActivityUtils.setDebouncedClickListener(bottomLeftButton, new ScreenshotClickListener(this));
        }
        switchButton = rootView.findViewById(R.id.bottom_right);
        if (switchButton != null) {
            // The enabled flag mirrors visibility here; setControlsVisible reads it later to
            // decide whether the switch button may be shown again.
            if (camera.cameraIdList.canSwitch(host.getCameraId())) {
                switchButton.setVisibility(View.VISIBLE);
                switchButton.setEnabled(true);
            } else {
                switchButton.setVisibility(View.GONE);
                switchButton.setEnabled(false);
            }
            ActivityUtils.setDebouncedClickListener(switchButton, new BottomRightClickHandler(this));
        }
        shootButton = rootView.findViewById(R.id.shoot);
        if (shootButton != null) {
            ActivityUtils.setDebouncedClickListener(shootButton, new ShootButtonListener(this));
        }
        vignetteSeekBar = host.activity.findViewById(R.id.seekbar);
        if (vignetteSeekBar != null) {
            // The level is stored under the effect name plus "_progress", default 50. The bar
            // shows it inverted: if getMaxProgress returns 100, a saved level of 30 gives progress
            // 70, and the default 50 gives 50.
            int level = prefs.getInt(EffectType.VIGNETTE.name() + "_progress",
                    50);
            vignetteSeekBar.setProgress(vignetteSeekBar.getMaxProgress() - level);
            vignetteSeekBar.setVisibility(isVignetteEnabled() ? View.VISIBLE : View.GONE);
            vignetteSeekBar.setOnSlideChangeListener(new VerticalSeekBarListener(this));
        }
        zoomText = host.activity.findViewById(R.id.tv_zoom);
        if (zoomText != null) {
            // INVISIBLE keeps the label's layout space. The enabled flag records
            // whether the label may be shown; setArrowDown and setControlsVisible check it before
            // showing the label.
            zoomText.setVisibility(View.INVISIBLE);
            zoomText.setEnabled(false);
            ActivityUtils.setDebouncedClickListener(zoomText, new ZoomLabelClickListener(this));
        }
    }

    /**
     * Called from the constructor to choose the layout inflated into the container.
     */
    public abstract int getLayoutId();

    /**
     * The picture aspect ratio the mode starts with; the video modes return "".
     */
    public String getAspectRatio() {
        return "4:3";
    }


    /**
     * When true, updateFilterState restores the saved polish filter; this base returns false, so
     * nothing is restored unless a subclass overrides it.
     */
    public boolean supportsPolish() {
        return false;
    }


    /**
     * The red color marks that a filter with data is applied; applyFilter and resetPreview are the
     * callers here that switch it.
     */
    public void setFilterActive(boolean active) {
        if (filterButton == null) {
            return;
        }
        int color = active ? R.color.red_fc2048 : R.color.white_fff;
        filterButton.setImageTintList(ColorStateList.valueOf(
                ContextCompat.getColor(host.activity, color)));
    }

    /**
     * True hides the module picker with INVISIBLE, which keeps its space, and turns the switch
     * button into an always-visible down arrow. False restores the switch icon, with visibility
     * again decided by canSwitch. The zoom label is shown only when it is enabled and the arrow is
     * not down.
     */
    public void setArrowDown(boolean arrowDown) {
        this.arrowDown = arrowDown;
        View moduleList = host.activity.findViewById(R.id.module_picker);
        if (moduleList != null) {
            moduleList.setVisibility(arrowDown ? View.INVISIBLE : View.VISIBLE);
        }
        if (switchButton != null) {
            if (this.arrowDown) {
                switchButton.setImageResource(R.drawable.ic_photo_down_arrow);
                switchButton.setVisibility(View.VISIBLE);
                switchButton.setEnabled(true);
            } else {
                switchButton.setImageResource(R.drawable.ic_photo_switch);
                if (!camera.cameraIdList.canSwitch(host.getCameraId())) {
                    switchButton.setVisibility(View.GONE);
                    switchButton.setEnabled(false);
                } else {
                    switchButton.setVisibility(View.VISIBLE);
                    switchButton.setEnabled(true);
                }
            }
        }
        if (zoomText != null) {
            zoomText.setVisibility((zoomText.isEnabled() && !arrowDown) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * zoom is a camera zoom index from 0 to camera.maxZoom. A request for the minimum or maximum
     * that the device already has only records a timestamp under "setZoomPref". Otherwise the
     * camera is zoomed and the ratio is shown with one decimal, for example a ratio of 2.0 as
     * "2.0x", on the label and on the panel.
     */
    public final void setPreviewZoom(int zoom) {
        StringUtils.logInt("Preview zoom to ", zoom, "BaseCameraUI");
        if (camera == null) return;
        if ((zoom == 0 || zoom == camera.maxZoom) &&
                camera.cameraDevice != null &&
                camera.cameraDevice.getZoom() == zoom) {
            // set to a min/max level and ignore further changes beyond this
            StringUtils.putLongPref(SpUtils.getDefault().prefs,
                    "setZoomPref", System.currentTimeMillis());
            return;
        }
        camera.setZoom(zoom);
        float zoomRatio = camera.getZoomRatio();
        LogUtils.logDebug("BaseCameraUI", "zoomRatio: " + zoomRatio);
        String zoomRatioStr = String.format(
                LocaleUtils.getCurrentLocale(), "%.1fx", zoomRatio);
        StringUtils.logString("zoomRatioStr: ", zoomRatioStr, "BaseCameraUI");
        if (zoomText != null) {
            zoomText.setText(zoomRatioStr);
        }
        if (zoomPanel != null) {
            if (zoomPanel.zoomValue != null && zoomPanel.seekBar != null) {
                zoomPanel.zoomValue.setText(zoomRatioStr);
                Drawable thumb = zoomPanel.seekBar.getThumb();
                Rect rect = thumb.getBounds();
                // Centres the value text over the thumb: seek bar x plus thumb left bound plus
                // half the thumb width, minus half the text width. With x 40, left 100, thumb
                // width 30 and text width 24 this gives 40 + 115 - 12 = 143.
                zoomPanel.zoomValue.setX(
                        zoomPanel.seekBar.getX() + (thumb.getIntrinsicWidth() / 2f + rect.left)
                                - zoomPanel.zoomValue.getPaint().measureText(zoomRatioStr) / 2f
                );
            }
            // Each preset button is checked within 0.05 of its ratio. The 1x button is checked for
            // any ratio below 1.05, including ratios below 1; a ratio of 2.98 checks only the 3x
            // button.
            if (zoomPanel.oneButton != null) {
                zoomPanel.oneButton.setChecked(zoomRatio < 1.05);
            }
            if (zoomPanel.threeButton != null) {
                zoomPanel.threeButton.setChecked(zoomRatio >= 2.95 && zoomRatio < 3.05);
            }
            if (zoomPanel.fiveButton != null) {
                zoomPanel.fiveButton.setChecked(zoomRatio >= 4.95 && zoomRatio < 5.05);
            }
        }
    }

    /**
     * Logs an analytics event on every call. The popup is built once and reused; when it is
     * already showing nothing else happens, otherwise the other popups are closed first and the
     * anchor gets the highlighted background.
     */
    public final void showMoreMenu(View anchor) {
        AnalyticsHelper.logFirstLevelEventWithDefaults(
                AnalyticsHelper.INSTANCE, ShootingEventLogger.photoPrefix,
                StringUtils.appendTwo(new StringBuilder(), ShootingEventLogger.photoPrefix, "_more_click"), null, null, 0L, 28);
        if (morePopup == null) {
            morePopup = new CameraPopup(host, this);
        }
        if (!morePopup.isShowing()) {
            dismissPopups();
            morePopup.show(anchor);
            anchor.setBackgroundResource(R.drawable.shape_bg_fillet_5);
        }
    }

    /**
     * Collects the fixed controls that exist, plus the option views of the flash and collage
     * popups while they are showing. A showing more popup adds no views; instead its adapter is
     * told to animate rotation and is refreshed.
     */
    @Override
    public List<View> getOverlayViews() {
        ArrayList<View> overlayViews = new ArrayList<>();
        View[] thisViews = new View[]{
                zoomText, flashButton, filterButton,
                menuButton, settingsButton, bottomLeftButton,
                switchButton, shootButton
        };
        for (View v: thisViews) {
            if (v != null) {
                overlayViews.add(v);
            }
        }
        if (flashPopup != null && flashPopup.popup.isShowing()) {
            overlayViews.addAll(flashPopup.optionViews);
        }
        if (morePopup != null && morePopup.isShowing()) {
            MenuAdapter adapter = morePopup.adapter;
            if (adapter != null) {
                adapter.animateRotation = true;
                adapter.notifyDataSetChanged();
            }
        }
        if (collagePopup != null && collagePopup.isShowing()) {
            overlayViews.addAll(collagePopup.optionViews);
        }
        return overlayViews;
    }


    /**
     * Builds a new list on every call, so callers may change it. HDR is dropped when the host
     * cannot auto-stabilise, and face detection when the preview does not support it.
     * isVignetteEnabled and updateFilterState check this list, so an effect missing from it stays
     * off whatever its preference says.
     */
    @Override
    public List<String> getModeNames() {
        List<String> list = new ArrayList<>();
        Collections.addAll(list,
               "Timer",
                "Sound",
                "Grid",
                "Guide line",
                "Touch",
                "Straighten",
                "HDR",
                "Blur",
                "Reduction",
                "Vignette",
                "Auto-level",
                "Collage",
                "Face detection",
                "Scanner");
        if (!host.canAutoStabilise()) {
            list.remove("HDR");
        }
        if (!host.preview.supportsFaceDetection) {
            list.remove("Face detection");
        }
        return list;
    }

    /**
     * Calls dismiss on every popup created so far, whether or not it is showing; popups never
     * created are skipped.
     */
    @Override
    public void dismissPopups() {
        if (flashPopup != null) {
            flashPopup.popup.dismiss();
        }
        if (filterPopup != null) {
            filterPopup.popup.dismiss();
        }
        if (morePopup != null) {
            morePopup.popupWindow.dismiss();
        }
        if (guideLinePopup != null) {
            guideLinePopup.popup.dismiss();
        }
        if (collagePopup != null) {
            collagePopup.popup.dismiss();
        }
        if (zoomPanel != null) {
            zoomPanel.popupWindow.dismiss();
        }
    }

    /**
     * Only the filter, guide line and collage popups count. The flash and more popups and the zoom panel do
     * not block idleness.
     */
    @Override
    public boolean isIdle() {
        // Any one of the three showing popups makes the result false.
        boolean res = false;
        if (filterPopup != null && filterPopup.popup.isShowing()) {
            res = true;
        }
        if (guideLinePopup != null && guideLinePopup.popup.isShowing()) {
            res = true;
        }
        if (collagePopup != null && collagePopup.isShowing()) {
            res = true;
        }
        return !res;
    }

    @Override
    public void setControlsVisible(boolean visible) {
        if (visible) {
            if (flashButton != null) flashButton.setVisibility(View.VISIBLE);
            if (filterButton != null) filterButton.setVisibility(View.VISIBLE);
            if (menuButton != null) menuButton.setVisibility(View.VISIBLE);
            if (settingsButton != null) settingsButton.setVisibility(View.VISIBLE);
            if (switchButton != null && switchButton.isEnabled()) {
                switchButton.setVisibility(View.VISIBLE);
            }
            if (shootButton != null) shootButton.setVisibility(View.VISIBLE);
            if (vignetteSeekBar != null && isVignetteEnabled()) {
                vignetteSeekBar.setVisibility(View.VISIBLE);
            }
            if (zoomText != null && zoomText.isEnabled()) {
                zoomText.setVisibility(View.VISIBLE);
            }
            host.activity.showControls();
        } else {
            dismissPopups();
            if (flashButton != null) flashButton.setVisibility(View.GONE);
            if (filterButton != null) filterButton.setVisibility(View.GONE);
            if (menuButton != null) menuButton.setVisibility(View.GONE);
            if (settingsButton != null) settingsButton.setVisibility(View.GONE);
            if (switchButton != null) switchButton.setVisibility(View.GONE);
            if (shootButton != null) shootButton.setVisibility(View.GONE);
            if (vignetteSeekBar != null) {
                vignetteSeekBar.setVisibility(View.GONE);
            }
            if (zoomText != null) {
                // INVISIBLE rather than GONE, so the label keeps its place in the layout.
                zoomText.setVisibility(View.INVISIBLE);
            }
            host.activity.hideControls();
        }
    }

    @Override
    public void updateFilterState() {
        if (cameraView == null || zoomText == null) {
            return;
        }
        if (getModeNames().contains("Blur")
                && prefs.getBoolean(EffectType.BLUR.name(), false)) {
            cameraView.queueEvent(new FilterAddTask(cameraView, EffectType.BLUR));
            cameraView.requestRender();
            if (drawPreview != null) {
                drawPreview.setBlurEnabled(true);
            }
        }

        if (getModeNames().contains("Reduction")
                && prefs.getBoolean(EffectType.REDUCTION.name(), false)) {
            cameraView.queueEvent(new FilterAddTask(cameraView, EffectType.REDUCTION));
            cameraView.requestRender();
        }

        if (isVignetteEnabled()) {
            // The remove task for the vignette is queued before the add task, so the two run in
            // that order.
            cameraView.queueEvent(new CacheRemoveTask(cameraView, EffectType.VIGNETTE));
            cameraView.requestRender();
            cameraView.queueEvent(new FilterAddTask(cameraView, EffectType.VIGNETTE));
            cameraView.requestRender();
        }

        if (supportsPolish()) {
            // The saved polish id defaults to 0. It is applied only when the map has that id and
            // the entry's transform exists and is not the default one.
            int polishId = prefs.prefs.getInt("key_polish_filter", 0);
            ImageEntry entry = filtersById.get(polishId);
            if (entry != null) {
                if (entry.transform != null && !entry.transform.isDefault()) {
                    applyFilter(entry);
                }
            }
        }

        // show zoom text label if no popup is showing and camera is zoomable
        if (isIdle() && camera.zoomSupported) {
            zoomText.setVisibility(View.VISIBLE);
            zoomText.setEnabled(true);
            zoomText.setText(String.format(
                    LocaleUtils.getCurrentLocale(), "%.1fx", camera.getZoomRatio()));
            ColorStateList color;
            // A label that sits higher than the preview's bottom edge keeps its background
            // untinted; one below it gets a dark tint.
            if (zoomText.getTop() < cameraView.getBottom()) {
                // widget inside preview
                color = null;
            } else {
                // widget outside preview
                color = ColorStateList.valueOf(ContextCompat.getColor(host.activity,
                        R.color.black_111010_80));
            }
            zoomText.setBackgroundTintList(color);
            // A new zoom panel is built on every call that reaches this branch, replacing any
            // earlier one in zoomPanel.
            zoomPanel = new ZoomPanel(host,
                    new ZoomPanelDismissListener(this), new ZoomPanelListener(this));
        } else {
            // A disabled label stays hidden through later setArrowDown and setControlsVisible
            // calls until a later call here enables it.
            zoomText.setVisibility(View.INVISIBLE);
            zoomText.setEnabled(false);
        }
    }

    public boolean isVignetteEnabled() {
        return getModeNames().contains("Vignette")
                && prefs.getBoolean(EffectType.VIGNETTE.name(), false);
    }

    /**
     * Maps a flash mode string to its icon. The two front-screen modes reuse the torch and on
     * icons. An unknown mode leaves both the icon and the tag unchanged; otherwise the tag holds
     * the mode string.
     */
    public void updateFlashIcon(@NonNull String mode) {
        if (flashButton == null) {
            return;
        }
        @DrawableRes int resourceId;
        switch (mode) {
            case "flash_on":
                resourceId = R.drawable.ic_photo_flash_on;
                break;
            case "flash_off":
                resourceId = R.drawable.ic_photo_flash_off;
                break;
            case "flash_auto":
                resourceId = R.drawable.ic_photo_flash_auto;
                break;
            case "flash_torch":
                resourceId = R.drawable.ic_photo_flash_torch;
                break;
            case "flash_frontscreen_torch":
                resourceId = R.drawable.ic_photo_flash_torch;
                break;
            case "flash_frontscreen_on":
                resourceId = R.drawable.ic_photo_flash_on;
                break;
            default:
                resourceId = -1;
        }
        if (resourceId != -1) {
            flashButton.setImageResource(resourceId);
            flashButton.setTag(mode);
        }
    }

    @Override
    public boolean isPopupShowing() {
        return (flashPopup != null && flashPopup.popup.isShowing())
                || (morePopup != null && morePopup.isShowing());
    }

    /**
     * dir is the step added to the current zoom index, for example +1 or -1. When the zoom panel's
     * content exists, the step moves its seek bar instead of calling setPreviewZoom directly.
     * Otherwise the device's current zoom is stepped, clamped to 0..maxZoom, and passed to
     * setPreviewZoom.
     */
    public void adjustZoom(int dir) {
        int zoom;
        if (zoomPanel != null && zoomPanel.contentView != null) {
            if (zoomPanel.seekBar != null) {
                zoom = zoomPanel.seekBar.getProgress() + dir;
                if (zoom < 0) {
                    zoom = 0;
                } else if (zoom > zoomPanel.seekBar.getMax()) {
                    zoom = zoomPanel.seekBar.getMax();
                }
                // At a limit already reached, for example progress 0 and dir -1, the clamped value
                // equals the current progress, so only the "setZoomPref" timestamp is written and
                // the progress is left alone.
                if (zoom == zoomPanel.seekBar.getProgress() && (zoom == 0 || zoom == zoomPanel.seekBar.getMax())) {
                    StringUtils.putLongPref(SpUtils.getDefault().prefs,
                            "setZoomPref", System.currentTimeMillis());
                } else {
                    zoomPanel.seekBar.setProgress(zoom);
                }
            }
        } else {
            if (camera == null) {
                return;
            }
            CameraDevice device = camera.cameraDevice;
            if (device != null) {
                zoom = device.getZoom() + dir;
                if (zoom < 0) {
                    zoom = 0;
                } else if (zoom > camera.maxZoom) {
                    zoom = camera.maxZoom;
                }
                setPreviewZoom(zoom);
            }
        }
    }

    /**
     * A null device counts as not front-facing. The front camera gets the two front-screen choices
     * and any other camera gets four; every string returned has an icon in updateFlashIcon.
     */
    public List<String> getFlashModes() {
        CameraDevice device = host.preview.cameraDevice;
        boolean isFrontFacing = device != null
                && device.getFacing() == CameraDevice.CameraFacing.FACING_FRONT;
        List<String> list;
        if (isFrontFacing) {
            list = new ArrayList<>(2);
            Collections.addAll(list,
                    "flash_frontscreen_on",
                    "flash_off"
            );
        } else {
            list = new ArrayList<>(4);
            Collections.addAll(list,
                    "flash_on",
                    "flash_off",
                    "flash_auto",
                    "flash_torch"
            );
        }
        return list;
    }

    /**
     * Turns off the filter tint, the blur overlay and the vignette bar, then queues a task that
     * clears the preview's effect cache.
     */
    public void resetPreview() {
        setFilterActive(false);
        if (drawPreview != null) {
            drawPreview.setBlurEnabled(false);
        }
        if (vignetteSeekBar != null) {
            vignetteSeekBar.setVisibility(View.GONE);
        }
        if (cameraView != null) {
            cameraView.queueEvent(new CacheClearTask(cameraView));
            cameraView.requestRender();
        }
    }

    /**
     * Saves the entry id as the polish filter before applying it. entry.transform must be
     * non-null. With filter data, a filter group is loaded and stored under the polish effect;
     * without it, null is stored under that effect and the filter button loses its active tint.
     */
    public final void applyFilter(ImageEntry entry) {
        prefs.putInt("key_polish_filter",
                entry.id, false);
        if (entry.transform.filterData != null) {
            ImageFilterGroup group = new ImageFilterGroup();
            group.load(host.activity, entry.transform);
            cameraView.queueEvent(new CacheEntryPutTask(cameraView, group,
                    EffectType.POLISH));
            cameraView.requestRender();
            setFilterActive(true);
        } else {
            cameraView.queueEvent(new CacheEntryPutTask(cameraView, null,
                    EffectType.POLISH));
            cameraView.requestRender();
            setFilterActive(false);
        }
    }

    /**
     * Logs an analytics event on every call and builds the popup once. When the popup is not
     * already showing, the other popups are closed and the saved polish entry is preselected. The
     * popup is anchored to the shoot button, not to the clicked view, and the arrow-down state is
     * switched on.
     */
    public void showFilterMenu(View anchor) {
        AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE,
                ShootingEventLogger.photoPrefix, StringUtils.appendTwo(
                        new StringBuilder(), ShootingEventLogger.photoPrefix,
                        "_filter_show"), null, null, 0L, 28);
        if (filterPopup == null) {
            filterPopup = new FilterPopup(host.activity,
                    new FilterMenuCallback(this), new OverlayDismissListener(this, anchor));
        }
        if (!filterPopup.popup.isShowing()) {
            dismissPopups();
            int polishId = prefs.prefs.getInt("key_polish_filter", 0);
            // An id missing from the map gives null, and indexOf(null) returns -1 because the
            // parse step never adds null entries, so no item is preselected.
            int selectedIndex = filters.indexOf(filtersById.get(polishId));
            filterPopup.show(shootButton, filters, selectedIndex);
            setArrowDown(true);
            anchor.setBackgroundResource(R.drawable.shape_bg_fillet_5);
        }
    }
}
