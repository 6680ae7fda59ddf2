/*
 * The preview both opens and receives the device: doInBackground calls its openDevice, and both
 * onSuccess and onFail call its onCameraOpened. That method therefore runs once for each task,
 * whether the open returned a device or threw.
 */
package app.camera.control;

import app.camera.device.CameraDevice;
import app.lifecycle.ThreadUtils;

/**
 * Opens one camera on a worker thread and hands the device, or null on failure, to the preview on
 * the task's callback thread.
 */
public final class OpenCameraTask extends ThreadUtils.SimpleTask<CameraDevice> {
    public final CameraPreview preview;
    public final int cameraId;

    public OpenCameraTask(CameraPreview preview, int cameraId) {
        this.preview = preview;
        this.cameraId = cameraId;
    }

    @Override
    public CameraDevice doInBackground() {
        return preview.openDevice(cameraId);
    }

    @Override
    public void onSuccess(CameraDevice device) {
        preview.onCameraOpened(device);
    }

    @Override
    public void onFail(Throwable t) {
        super.onFail(t);
        // After the base class has handled the failure, null tells the preview that no device was
        // opened.
        preview.onCameraOpened(null);
    }
}
