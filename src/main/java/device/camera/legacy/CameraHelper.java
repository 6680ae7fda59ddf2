/*
 * Checks the device policy first and throws CameraDisabledException, then wraps every runtime
 * error from Camera.open, and a null result, in CameraHardwareException. Callers thus handle two
 * checked cases instead of unchecked ones.
 */
package device.camera.legacy;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.hardware.Camera;

/**
 * Opens a camera through the legacy API, telling a policy block apart from a hardware failure.
 */
public final class CameraHelper {
    private CameraHelper() {
    }

    public static Camera openCamera(Activity activity, int cameraId) throws CameraHardwareException, CameraDisabledException {
        DevicePolicyManager policyManager = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // A null admin component asks whether any admin disables the camera; a missing policy
        // service skips the check.
        if (policyManager != null && policyManager.getCameraDisabled(null)) {
            throw new CameraDisabledException();
        }
        try {
            Camera camera = Camera.open(cameraId);
            // Camera.open returns null instead of throwing when the id has no camera.
            if (camera == null) {
                // Thrown only to be caught just below, so a missing id ends up as the same
                // CameraHardwareException as a failed open.
                throw new RuntimeException("no camera with id " + cameraId);
            }
            return camera;
        } catch (RuntimeException e) {
            throw new CameraHardwareException(e);
        }
    }
}
