/*
 * Binds the camera menu's items, one per name string from the mode handler, to grid cells with an
 * icon, a label and a red or white tint for on or off. Each bind reads current preferences or
 * camera settings to choose the icon and tint, attaches a click listener that carries the
 * position, and turns the cell to the preview's UI rotation, animated when animateRotation is set.
 * toggleFilter flips a filter preference and retints the cell, then logs the click. When the first
 * filter is turned on from none, it forces standard photo mode. Finally it queues an add or remove
 * task on the camera view and requests a render.
 */
package app.camera.menu;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pridenix.camerax.max.R;
import com.pridenix.camerax.max.main.CameraView;

import java.util.List;
import java.util.Locale;

import app.analytics.AnalyticsHelper;
import app.analytics.ShootingEventLogger;
import app.camera.CacheRemoveTask;
import app.camera.CameraSettings;
import app.camera.CameraSettings.PhotoMode;
import app.camera.FilterAddTask;
import app.camera.panorama.PhotoManager;
import app.camera.ui.base.BaseCameraUi;
import app.camera.ui.base.CameraMode;
import app.camera.ui.base.ProModeUI;
import app.core.CameraUtils;
import app.effect.EffectType;
import app.lifecycle.ActivityUtils;
import app.lifecycle.LocaleUtils;
import app.lifecycle.SpUtils;
import app.log.util.StringUtils;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ItemViewHolder> {

    public final MenuListener listener;
    public final List<String> menuItems;
    public final PhotoManager photoManager;
    public final SpUtils prefs;
    public final CameraSettings settings;
    public final ColorStateList activeTint;
    public final ColorStateList normalTint;

    /**
     * When false, binds snap each cell to the target angle; when true, cells animate from their
     * current angle.
     */
    public boolean animateRotation = false;

    public MenuAdapter(PhotoManager photoManager, MenuListener listener) {
        super();
        this.photoManager = photoManager;
        settings = photoManager.cameraState;
        this.listener = listener;
        // Entries are removed from this list below by value, so the list returned must support
        // removal. All removals happen before any cell is bound.
        menuItems = photoManager.modeHandler.getModeNames();
        prefs = SpUtils.getDefault();
        normalTint = ColorStateList.valueOf(ContextCompat.getColor(photoManager.activity, R.color.white_fff));
        activeTint = ColorStateList.valueOf(ContextCompat.getColor(photoManager.activity, R.color.red_fc2048));

        if (LocaleUtils.isJapaneseOrKorean()) {
            // remove(Object) drops the first matching entry and leaves the list unchanged if there
            // is none.
            menuItems.remove("Sound");

        }

        // If the package is installed or ad removal is on, the Scanner cell is dropped. Otherwise
        // it stays and two show events are logged on every adapter construction, which is every
        // time CameraPopup.show runs.
        if (CameraUtils.isPackageInstalled(photoManager.activity, "com.brick.games.tetris.tesla") || CameraUtils.isRemoveAdEnabled()) {
            menuItems.remove("Scanner");
        } else {
            AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, "Rate_Feedback_AD", "AD_show", null, null, 0L, 28);
            AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, "Rate_Feedback_AD", "AD_scanner_show", null, null, 0L, 28);
        }

    }

    @Override
    @NonNull
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_menu_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // Every name that reaches the switch must match a case, because the -1 defaults are
        // otherwise passed straight to setImageResource and setText.
        String menuItem = menuItems.get(position);
        int itemIcon = -1;
        int itemText = -1;
        boolean itemActivated = false;

        // Scanner gets a fixed icon and label with no on/off state.
        if ("Scanner".equals(menuItem)) {
            holder.icon.setImageResource(R.drawable.img_more_ad);
            holder.label.setText(R.string.scanner);
        } else {
            switch (menuItem) {
                case "Guide line":
                    String guideLine = prefs.prefs.getString(
                            "preference_guide_line",
                            "preference_guide_line_none"
                    );

                    boolean isNone = "preference_guide_line_none".equals(
                            prefs.prefs.getString("preference_guide_line", "preference_guide_line_none")
                    );

                    int id;
                    // Any stored value not listed, including the none default, falls back to the
                    // first golden-spiral icon. The tint is on for every value except none.
                    // Example: "preference_guide_line_diagonals" gives the diagonals icon in red.
                    switch (guideLine) {
                        case "preference_guide_line_golden_spiral_upside_down_left":
                            id = R.drawable.ic_guide_line_golden2;
                            break;

                        case "preference_guide_line_golden_spiral_right":
                            id = R.drawable.ic_guide_line_golden3;
                            break;

                        case "preference_guide_line_golden_spiral_upside_down_right":
                            id = R.drawable.ic_guide_line_golden4;
                            break;

                        case "preference_guide_line_golden_triangle_1":
                            id = R.drawable.ic_guide_line_triangle1;
                            break;

                        case "preference_guide_line_golden_triangle_2":
                            id = R.drawable.ic_guide_line_triangle2;
                            break;

                        case "preference_guide_line_diagonals":
                            id = R.drawable.ic_guide_line_diagonals;
                            break;

                        case "preference_guide_line_phi_3x3":
                            id = R.drawable.ic_guide_line_grid1;
                            break;

                        case "preference_guide_line_phi_3x2":
                            id = R.drawable.ic_guide_line_grid2;
                            break;

                        default:
                            id = R.drawable.ic_guide_line_golden1;
                            break;
                    }

                    itemIcon = id;
                    itemText = R.string.guide_line;
                    itemActivated = !isNone;
                    break;

                case "Touch":
                    itemIcon = R.drawable.ic_photo_touch;
                    itemText = R.string.touch_to_shoot;
                    itemActivated = isTouchCaptureEnabled();
                    break;

                case "Sound":
                    itemIcon = R.drawable.ic_photo_sound;
                    itemText = R.string.sound;
                    // Shutter sound counts as on when never set, unlike the other boolean toggles
                    // here, which default to off.
                    itemActivated = prefs.prefs.getBoolean(
                            "preference_shutter_sound",
                            true
                    );
                    break;

                case "Collage":
                    itemIcon = R.drawable.ic_photo_collage;
                    itemText = R.string.collage;
                    itemActivated = settings.isCollageEnabled();
                    break;

                case "Grid":
                    itemIcon = R.drawable.ic_photo_grid;
                    itemText = R.string.grid;
                    itemActivated = prefs.prefs.getBoolean("preference_grid", false);
                    break;

                case "Straighten":
                    itemIcon = R.drawable.ic_photo_straighten;
                    itemText = R.string.straighten;
                    itemActivated = prefs.prefs.getBoolean("preference_show_angle_line", false);
                    break;

                case "Auto-level":
                    itemIcon = R.drawable.ic_photo_auto_adjust;
                    itemText = R.string.auto_level;
                    itemActivated = settings.isAutoLevelEnabled();
                    break;

                case "Timer":
                    boolean timerOff = "0".equals(
                            prefs.prefs.getString("preference_timer", "0")
                    );

                    int drawable;
                    String timer = prefs.prefs.getString("preference_timer", "0");

                    // The timer is stored as a seconds string, and "0" means off. Example: "10"
                    // gives the timer10 icon in red. An unlisted value such as "2" shows the plain
                    // timer icon but is still tinted on, because it is not "0".
                    switch (timer) {
                        case "3":
                            drawable = R.drawable.ic_photo_timer3;
                            break;
                        case "5":
                            drawable = R.drawable.ic_photo_timer5;
                            break;
                        case "10":
                            drawable = R.drawable.ic_photo_timer10;
                            break;
                        case "15":
                            drawable = R.drawable.ic_photo_timer15;
                            break;
                        case "30":
                            drawable = R.drawable.ic_photo_timer30;
                            break;
                        case "60":
                            drawable = R.drawable.ic_photo_timer60;
                            break;
                        default:
                            drawable = R.drawable.ic_photo_timer;
                            break;
                    }
                    
                    itemIcon = drawable;
                    itemText = R.string.timer;
                    itemActivated = !timerOff;
                    break;

                case "HDR":
                    itemIcon = R.drawable.ic_photo_hdr;
                    itemText = R.string.photo_mode_hdr;
                    itemActivated = isHdrEnabled();
                    break;

                case "Reduction":
                    itemIcon = R.drawable.ic_photo_reduction;
                    itemText = R.string.reducion;
                    // The filter cells read a boolean preference keyed by the effect's enum name,
                    // the same key that toggleFilter flips.
                    itemActivated = isPreferenceEnabled(EffectType.REDUCTION.name());
                    break;

                case "Vignette":
                    itemIcon = R.drawable.ic_photo_vignette;
                    itemText = R.string.vignette;
                    itemActivated = isPreferenceEnabled(EffectType.VIGNETTE.name());
                    break;

                case "Blur":
                    itemIcon = R.drawable.ic_photo_blur;
                    itemText = R.string.blur;
                    itemActivated = isPreferenceEnabled(EffectType.BLUR.name());
                    break;

                case "Face detection":
                    itemIcon = R.drawable.ic_photo_face_detection;
                    itemText = R.string.setting_face_detection;
                    itemActivated = prefs.prefs.getBoolean(
                            "preference_face_detection",
                            false
                    );
                    break;
            }

            holder.icon.setImageResource(itemIcon);
            holder.label.setText(itemText);
            setItemTint(holder, itemActivated);
        }
        // A new listener is created on each bind with this position, so clicks act on the position
        // the cell was last bound to.
        ActivityUtils.setDebouncedClickListener(holder.itemView, new MenuClickListener(this, position, holder));


        // Target angle in degrees from the preview. Snapping sets it directly, while animating
        // adds a delta to whatever angle the view has now.
        int targetRotation = photoManager.preview.uiRotation;
        View view = holder.itemView;
        if (!animateRotation) {
            view.setRotation(targetRotation);
        } else {
            float currentRotation = view.getRotation();
            float deltaRotation = targetRotation - currentRotation;

            // Rotate along the shorter way round
            if (deltaRotation > 181) {
                deltaRotation -= 360;
            } else if (deltaRotation < -181) {
                deltaRotation += 360;
            }

            view.animate()
                    .rotationBy(deltaRotation)
                    .setDuration(100L)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .start();
        }
    }

    public final boolean isTouchCaptureEnabled() {
        // Only the exact value "single" counts as on. The default "none", or any other string,
        // shows touch capture as off.
        return MenuAdapter.this.settings.preferences.prefs.getString("preference_touch_capture", "none").equals("single");
    }

    public final boolean isPreferenceEnabled(String name) {
        return prefs.prefs.getBoolean(name, false);
    }

    public final boolean isHdrEnabled() {
        return settings.isHdrEnabled();
    }

    /**
     * One tint list drives both the icon and the label text, so they always change together.
     */
    public final void setItemTint(ItemViewHolder holder, boolean active) {
        ColorStateList tintList = active ? activeTint : normalTint;
        holder.icon.setImageTintList(tintList);
        holder.label.setTextColor(tintList);
    }


    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public final AppCompatImageView icon;
        public final AppCompatTextView label;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_icon);
            label = itemView.findViewById(R.id.item_name);
        }
    }

    /**
     * Declares no methods, so any object can be passed as the menu listener.
     */
    public interface MenuListener {
    }

    public final void toggleFilter(ItemViewHolder holder, EffectType type) {
        boolean filterEnabled = settings.isFilterEnabled();

        // With no filter on yet, a click during capture is ignored, so no filter can start
        // mid-capture. If a filter is already on, the toggle proceeds even while capturing.
        if (!filterEnabled && photoManager.preview.isCapturing()) {
            return;
        }

        // The preference is flipped first and the tint follows the new stored value.
        boolean enabled = togglePreference(type.name());
        setItemTint(holder, enabled);

        String lowerCase = type.name().toLowerCase(Locale.ROOT);
        AnalyticsHelper analytics = AnalyticsHelper.INSTANCE;
        // Example: BLUR logs an event named from the photo prefix plus "_blur_click", and its
        // value is built from "blur" with the new on/off state appended.
        AnalyticsHelper.logFirstLevelEventWithDefaults(analytics, ShootingEventLogger.photoPrefix,
                ShootingEventLogger.photoPrefix + "_" + lowerCase + "_click",
                StringUtils.appendFormatted(analytics, enabled, StringUtils.newBuilder(lowerCase)), null, 0L, 24);

        // Runs only when this click turned on the first filter. Photo mode is forced to standard
        // and the settings are reapplied. If HDR was on, the whole grid is rebound so the HDR cell
        // loses its active tint. A pro-mode UI also refreshes its items.
        if (!filterEnabled && enabled) {
            boolean hdrEnabled = settings.isHdrEnabled();
            settings.setPhotoMode(PhotoMode.STANDARD);
            photoManager.updateForSettings();

            if (hdrEnabled) {
                notifyDataSetChanged();
            }

            CameraMode modeHandler = photoManager.modeHandler;
            if (modeHandler instanceof ProModeUI) {
                ((ProModeUI) modeHandler).refreshItems(-1);
            }
        }

        // The cast requires the mode handler to be a BaseCameraUi; any other type throws
        // ClassCastException before the render steps.
        BaseCameraUi baseCameraUi = (BaseCameraUi) photoManager.modeHandler;
        CameraView cameraView = baseCameraUi.cameraView;

        // Render side effects run only when the camera view, draw preview and vignette bar all
        // exist. Otherwise only the preference, tint and log change.
        if (cameraView != null && baseCameraUi.drawPreview != null && baseCameraUi.vignetteSeekBar != null) {
            if (enabled) {
                cameraView.queueEvent(new FilterAddTask(cameraView, type));
                // The render is requested after queueing, so the next frame picks up the added or
                // removed filter.
                cameraView.requestRender();
            } else {
                cameraView.queueEvent(new CacheRemoveTask(cameraView, type));
                cameraView.requestRender();
            }

            // Blur also has to be switched on the draw preview, beyond the queued task.
            if (type == EffectType.BLUR) {
                baseCameraUi.drawPreview.setBlurEnabled(enabled);
            }

            if (type == EffectType.VIGNETTE) {
                // The vignette slider is shown only while vignette is on.
                baseCameraUi.vignetteSeekBar.setVisibility(enabled ? View.VISIBLE : View.GONE);
            }
        }
    }

    public final boolean togglePreference(String key) {
        // A missing key reads as false, so the first toggle stores true.
        boolean enabled = !prefs.prefs.getBoolean(key, false);
        prefs.putBoolean(key, enabled, false);
        return enabled;
    }
}
