/*
 * Requests a new render of the camera view each time the surface texture delivers a frame, so
 * rendering follows camera frame arrival.
 */
package app.camera;

import android.graphics.SurfaceTexture;

import com.pridenix.camerax.max.main.CameraView;

public final class FrameAvailableListener
        implements SurfaceTexture.OnFrameAvailableListener {
    public final CameraView view;

    @Override
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        view.requestRender();
    }

    public FrameAvailableListener(CameraView view) {
        this.view = view;
    }

}
