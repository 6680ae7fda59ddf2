/*
 * Handles camera device failures for a CameraPreview: each report is logged, and the preview's
 * device reference and open state are reset and a toast is shown.
 */
package app.camera.control;

import com.pridenix.camerax.max.R;

import app.camera.device.CameraDevice;
import app.lifecycle.log.LogUtils;
import lib.commons.utils.ToastUtils;

public final class CameraErrorListener implements CameraDevice.ErrorListener {
    public final CameraPreview preview;

    public CameraErrorListener(CameraPreview cameraPreview) {
        this.preview = cameraPreview;
    }

    @Override
    public final void onError() {
        CameraPreview cameraPreview = this.preview;
        LogUtils.reportError("Preview", "error from CameraController: camera device failed", false);
        // A report that arrives after the device was already cleared only logs, so repeated
        // failure reports show the toast once.
        if (cameraPreview.cameraDevice != null) {
            cameraPreview.cameraDevice = null;
            cameraPreview.cameraOpenState = CameraPreview.CameraOpenState.CAMERAOPENSTATE_CLOSED;
            ToastUtils.show(cameraPreview.cameraInterface.photoManager.activity, R.string.camera_error);
        }
    }
}
