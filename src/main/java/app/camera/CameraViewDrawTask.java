/*
 * Runnable that clears the view's will-not-draw flag so its own drawing is performed.
 */
package app.camera;

import com.pridenix.camerax.max.main.CameraView;

public final class CameraViewDrawTask
        implements Runnable {
    public final CameraView view;

    @Override
    public final void run() {
        view.setWillNotDraw(false);
    }

    public CameraViewDrawTask(CameraView view) {
        this.view = view;
    }

}
