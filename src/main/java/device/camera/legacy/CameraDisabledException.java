package device.camera.legacy;

/**
 * A device policy disables the camera.
 */
public class CameraDisabledException extends Exception {
}
