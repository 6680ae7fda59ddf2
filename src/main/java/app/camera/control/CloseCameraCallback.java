/*
 * Finishes closing a CameraPreview's camera once a pending step reports back. It releases the
 * pending state, pauses the preview and detaches the device, then either hands the device to a
 * background CloseTask or stops preview and releases it on the calling thread. The open state
 * becomes CLOSING on the async path and CLOSED on the synchronous one.
 */
package app.camera.control;

import app.camera.device.CameraDevice;
import app.lifecycle.Callback;
import app.lifecycle.ThreadUtils;
import app.lifecycle.log.LogUtils;

public final class CloseCameraCallback implements Callback {
    public final CameraPreview preview;
    /**
     * A System.currentTimeMillis() value, used only to log the elapsed milliseconds at each step.
     */
    public final long startTime;
    public final boolean async;
    public final CameraPreview.CloseListener closeListener;

    public CloseCameraCallback(CameraPreview cameraPreview, long startTime, boolean async, CameraPreview.CloseListener closeListener) {
        this.preview = cameraPreview;
        this.startTime = startTime;
        this.async = async;
        this.closeListener = closeListener;
    }

    @Override
    public final void onResult(Object result) {
        Boolean ignored = (Boolean) result;
        CameraPreview cameraPreview = this.preview;
        cameraPreview.releasePending();
        // Without a device, only the pending state is released and the close steps are skipped.
        if (cameraPreview.cameraDevice == null) {
            return;
        }
        LogUtils.logDebug("Preview", "closeCamera: about to pause preview: " + (System.currentTimeMillis() - startTime));
        cameraPreview.pausePreview(false, null);
        CameraDevice cameraDevice = cameraPreview.cameraDevice;
        // From here only the local variable, or the CloseTask built from it, holds the device; the
        // preview no longer refers to it.
        cameraPreview.cameraDevice = null;
        if (async) {
            LogUtils.logDebug("Preview", "close camera on background async");
            cameraPreview.cameraOpenState = CameraPreview.CameraOpenState.CAMERAOPENSTATE_CLOSING;
            CameraPreview.CloseTask closeTask = cameraPreview.new CloseTask(cameraDevice, closeListener);
            // Keeps a handle to the running close task on the preview.
            cameraPreview.closeCameraTask = closeTask;
            ThreadUtils.executeWithPriority(closeTask, Thread.MAX_PRIORITY);
            return;
        }
        LogUtils.logDebug("Preview", "closeCamera: about to release camera controller: " + (System.currentTimeMillis() - startTime));
        cameraDevice.stopPreview();
        LogUtils.logDebug("Preview", "time to stop preview: " + (System.currentTimeMillis() - startTime));
        cameraDevice.release();
        cameraPreview.cameraOpenState = CameraPreview.CameraOpenState.CAMERAOPENSTATE_CLOSED;
    }
}
