/*
 * Defines what a camera mode screen offers its host: closing popups, reporting idleness and popup
 * state, listing rotating views and menu rows, showing or hiding controls, and reapplying stored
 * effects.
 */
package app.camera.ui.base;

import android.view.View;

import java.util.List;

/**
 * The contract of one camera mode screen, as PhotoManager and the menus drive it.
 */
public interface CameraMode {
    void dismissPopups();

    /**
     * The views that turn with the device orientation.
     */
    List<View> getOverlayViews();

    /**
     * The rows of the More menu this mode offers.
     */
    List<String> getModeNames();

    /**
     * True while no blocking popup is showing.
     */
    boolean isIdle();

    void setControlsVisible(boolean visible);

    /**
     * Re-applies the stored live effects and the zoom label to the preview.
     */
    void updateFilterState();

    boolean isPopupShowing();
}
