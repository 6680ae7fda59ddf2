/*
 * Keeps the mode screen given at construction in the public cameraUi field, so the filter menu's
 * cells can reach it.
 */
package app.camera.ui.base;

import app.camera.menu.FilterAdapter;

/**
 * The filter menu's callback: gives the filter cells the mode screen they apply to.
 */
public final class FilterMenuCallback implements FilterAdapter.Callback {
    public final BaseCameraUi cameraUi;

    public FilterMenuCallback(BaseCameraUi cameraUi) {
        this.cameraUi = cameraUi;
    }
}
