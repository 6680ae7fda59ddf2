/*
 * Opens a camera by id through CameraHelper when run, and puts the opened camera or the caught
 * exception into caller-supplied Ref.ObjectRef holders that the caller reads after run returns.
 */
package app.camera.control;

import android.app.Activity;

import device.camera.legacy.CameraDisabledException;
import device.camera.legacy.CameraHardwareException;
import device.camera.legacy.CameraHelper;
import kotlin.jvm.internal.Ref;

public final class CameraOpenRunnable implements Runnable {
    public final Activity activity;
    public final int cameraId;
    public final Ref.ObjectRef cameraDisabledException;
    public final Ref.ObjectRef cameraHardwareException;
    public final Ref.ObjectRef result;

    public CameraOpenRunnable(Ref.ObjectRef result, Activity activity, int cameraId, Ref.ObjectRef cameraHardwareException, Ref.ObjectRef cameraDisabledException) {
        this.result = result;
        this.activity = activity;
        this.cameraId = cameraId;
        this.cameraHardwareException = cameraHardwareException;
        this.cameraDisabledException = cameraDisabledException;
    }

    @Override
    public final void run() {
        // Failures are handed back through the holders instead of being thrown
        try {
            // On success only result is set; on either caught failure result is left as the caller
            // set it, and only the matching exception holder is filled.
            result.element = CameraHelper.openCamera(activity, cameraId);
        } catch (CameraHardwareException e) {
            cameraHardwareException.element = e;
        } catch (CameraDisabledException e) {
            cameraDisabledException.element = e;
        }
    }
}
