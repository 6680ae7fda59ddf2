package app.camera.ui.base;

import app.camera.menu.FilterAdapter;

/**
 * The filter menu's callback: gives the filter cells the mode screen they apply to.
 */
public final class CameraUiHost implements FilterAdapter.Callback {
    public final BaseCameraUi cameraUi;

    public CameraUiHost(BaseCameraUi cameraUi) {
        this.cameraUi = cameraUi;
    }
}
