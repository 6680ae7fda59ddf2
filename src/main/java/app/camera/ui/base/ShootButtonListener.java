/*
 * Click handler that holds the BaseCameraUi it was built with and sends each click to that UI's
 * host object.
 */
package app.camera.ui.base;

import android.view.View;

public final class ShootButtonListener implements View.OnClickListener{
    public final BaseCameraUi ui;

    public ShootButtonListener(BaseCameraUi baseCameraUi) {
        ui = baseCameraUi;
    }

    @Override
    public final void onClick(View view) {
        // Every click takes a picture, with "button" passed as the trigger.
        ui.host.takePicture("button");
    }
}
