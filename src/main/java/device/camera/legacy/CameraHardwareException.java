/*
 * A checked wrapper that keeps the runtime error from opening the camera as its cause.
 */
package device.camera.legacy;

/**
 * The camera service refused to open the camera: it is in use, missing or failed.
 */
public class CameraHardwareException extends Exception {
    public CameraHardwareException(Throwable cause) {
        super(cause);
    }
}
