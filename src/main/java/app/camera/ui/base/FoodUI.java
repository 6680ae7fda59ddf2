/*
 * Builds the Food mode screen on top of BaseCameraUi, adding a lazily created food filter popup
 * and a GL filter created once in the constructor. updateFilterState reads the saved ordinal and
 * hands it to applyFoodFilter. That method queues a CacheEntryPutTask through
 * cameraView.queueEvent, requests a redraw and sets the filter button state. dismissPopups and
 * isIdle extend the base versions so the food popup is closed and counted with the other popups.
 */
package app.camera.ui.base;

import android.view.View;
import android.view.ViewGroup;

import com.pridenix.camerax.max.R;

import app.camera.CacheEntryPutTask;
import app.camera.panorama.PhotoManager;
import app.effect.EffectType;
import app.filter.FoodFilter;
import app.ui.filter.FilterPopup;

/**
 * The Food mode screen. It is the photo screen, except that the filter button opens the food
 * filters (app.filter.FoodFilter) and the chosen one sits in the preview's POLISH slot. The
 * shooting state of the photo module is app.camera.CameraController.
 */
public class FoodUI extends BaseCameraUi {

    public FilterPopup foodPopup;

    /**
     * The GL food filter shown in the preview; null without a preview view, and then no food
     * filter is applied.
     */
    public app.gpuimage.FoodFilter foodFilter;

    public FoodUI(PhotoManager host, ViewGroup container) {
        super(host, container);
        if (cameraView != null) {
            // Brightness 0, saturation 1, contrast 1, sharpness 0, exposure 0, gamma 1 and colour
            // scales 1 leave the picture unchanged.
            foodFilter = new app.gpuimage.FoodFilter(0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.module_photo;
    }

    /**
     * Also re-applies the saved food filter; with nothing saved it is YUMMY (ordinal 1), the one
     * the food filter list shows as checked.
     */
    @Override
    public void updateFilterState() {
        super.updateFilterState();
        if (foodFilter != null) {
            applyFoodFilter(prefs.getInt("key_food_filter", 1));
        }
    }

    /**
     * ORIGINAL empties the POLISH slot; any other food filter puts foodFilter there. The filter
     * button is red while a food filter is on.
     */
    public void applyFoodFilter(int ordinal) {
        // Only ORIGINAL is singled out; any other int, even one outside the enum's range, counts
        // as a food filter and turns the button red.
        boolean original = ordinal == FoodFilter.ORIGINAL.ordinal();
        // cameraView is used without a check, so callers must only reach this when a preview view
        // exists; updateFilterState ensures that through the foodFilter null test.
        cameraView.queueEvent(new CacheEntryPutTask(cameraView, original ? null : foodFilter,
                EffectType.POLISH));
        cameraView.requestRender();
        setFilterActive(!original);
    }

    @Override
    public void showFilterMenu(View anchor) {
        // Created on first use and reused afterwards, so its dismiss listener keeps the anchor
        // passed on that first call.
        if (foodPopup == null) {
            foodPopup = new FilterPopup(host.activity,
                    new ModuleCallback(this), new ModuleDismissListener(this, anchor));
        }
        // A tap while the popup is already showing does nothing; the popup is anchored to the
        // shoot button, not to the tapped view.
        if (!foodPopup.popup.isShowing()) {
            dismissPopups();
            foodPopup.show(shootButton);
            // The arrow is set down while the filter popup is shown.
            setArrowDown(true);
            anchor.setBackgroundResource(R.drawable.shape_bg_fillet_5);
        }
    }

    @Override
    public void dismissPopups() {
        super.dismissPopups();
        if (foodPopup != null) {
            foodPopup.popup.dismiss();
        }
    }

    /**
     * The food filter popup blocks idleness like the polish filter popup.
     */
    @Override
    public boolean isIdle() {
        return super.isIdle() && (foodPopup == null || !foodPopup.popup.isShowing());
    }
}
