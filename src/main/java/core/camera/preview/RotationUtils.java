/*
 * Static helpers that map the display's rotation constant to degrees and combine it with a
 * camera's mounting angle, keeping every result in 0..359.
 */
package core.camera.preview;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

/**
 * Degree arithmetic for the display and the camera sensor.
 */
public final class RotationUtils {
    private RotationUtils() {
    }

    /**
     * Any angle in degrees, negative ones too, brought into 0..359.
     */
    public static int normalize(int degrees) {
        // Java's % keeps the sign of the dividend, so -90 % 360 is -90; adding 360 and taking %
        // again gives 270.
        return ((degrees % 360) + 360) % 360;
    }

    /**
     * How far the display is turned from its natural orientation: 0, 90, 180 or 270.
     */
    public static int getDisplayRotation(Activity activity) {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * The clockwise turn that shows the camera's frames upright on a display rotated by
     * displayRotation (the value Camera.setDisplayOrientation takes); front cameras are mirrored.
     */
    public static int getCameraDisplayOrientation(int displayRotation, Camera.CameraInfo info) {
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Example: sensor 270 and display 90 sum to 360, normalized to 0, and 360 - 0
            // normalizes to 0; with display 0 the result is 360 - 270 = 90.
            return normalize(360 - normalize(info.orientation + displayRotation));
        }
        // Example: sensor 90 and display 270 give -180, normalized to 180.
        return normalize(info.orientation - displayRotation);
    }
}
