/*
 * Wraps one opened android.hardware.Camera together with its id and the CameraInfo read at
 * construction. Each parameter setter reads a fresh Parameters object, changes one value only when
 * the device lists it as supported, and writes it back through setParameters, so a refused write
 * is logged and the previous settings stay in place. Camera errors are logged on the camera's
 * callback thread and then handed to the ErrorListener on the main thread. The preview calls
 * return false instead of throwing, so callers can undo their own setup.
 */
package app.camera.device;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;
import java.util.List;

import app.lifecycle.ThreadUtils;
import app.lifecycle.log.LogUtils;

/**
 * One open camera of the legacy android.hardware.Camera API: its facing, parameters, zoom, white
 * balance and scene, and preview stop and release. Parameter failures are logged and swallowed,
 * because the legacy HAL throws RuntimeException for values it refuses.
 */
public class CameraDevice {
    private static final String TAG = "CameraDevice";

    /**
     * The order matters: the ordinal is logged as the camera type, and 1 means front.
     */
    public enum CameraFacing {
        FACING_BACK,
        FACING_FRONT,
        FACING_EXTERNAL,
        FACING_UNKNOWN;

        /**
         * Maps the info's facing field. Any value other than front or back counts as EXTERNAL, so
         * FACING_UNKNOWN never comes from here.
         */
        public static CameraFacing of(Camera.CameraInfo info) {
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return FACING_FRONT;
            }
            return info.facing == Camera.CameraInfo.CAMERA_FACING_BACK ? FACING_BACK : FACING_EXTERNAL;
        }
    }

    public static class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Size && ((Size) o).width == width && ((Size) o).height == height;
        }

        @Override
        public int hashCode() {
            // Equal sizes give equal hashes: 1920 by 1080 hashes to 1920 * 31 + 1080 = 60600.
            return width * 31 + height;
        }
    }

    /**
     * Called on the main thread when the camera service reports the device as failed.
     */
    public interface ErrorListener {
        void onError();
    }

    public final int id;
    public final Camera camera;
    /**
     * Filled once by the constructor and never refreshed; getFacing and callers read facing and
     * orientation from it.
     */
    public final Camera.CameraInfo info = new Camera.CameraInfo();

    public CameraDevice(int id, Camera camera, final ErrorListener errorListener) {
        this.id = id;
        this.camera = camera;
        Camera.getCameraInfo(id, info);
        if (errorListener != null) {
            camera.setErrorCallback(new Camera.ErrorCallback() {
                @Override
                public void onError(int error, Camera failed) {
                    LogUtils.reportError(TAG, "camera error: " + error, false);
                    // The error is logged where it arrives; the listener runs later on the main
                    // thread through MAIN_HANDLER, after this callback has returned.
                    ThreadUtils.MAIN_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            errorListener.onError();
                        }
                    });
                }
            });
        }
    }

    public CameraFacing getFacing() {
        return CameraFacing.of(info);
    }

    /**
     * Returns null when the HAL refuses, for example after the device failed.
     */
    public Camera.Parameters getParameters() {
        try {
            return camera.getParameters();
        } catch (RuntimeException e) {
            LogUtils.logException(TAG, "getParameters failed", e, false);
            return null;
        }
    }

    public boolean setParameters(Camera.Parameters parameters) {
        try {
            camera.setParameters(parameters);
            return true;
        } catch (RuntimeException e) {
            LogUtils.logException(TAG, "setParameters failed", e, false);
            return false;
        }
    }

    /**
     * The zoom index, from 0 to the parameters' max zoom; 0 when zoom is unsupported.
     */
    public int getZoom() {
        // Reads the live parameters on every call, so a failed getParameters also gives 0.
        Camera.Parameters parameters = getParameters();
        return parameters != null && parameters.isZoomSupported() ? parameters.getZoom() : 0;
    }

    public void setZoom(int zoom) {
        Camera.Parameters parameters = getParameters();
        if (parameters != null && parameters.isZoomSupported()) {
            // Clamps the index into 0..max zoom: with a max of 30, a request of 45 sets 30 and a
            // request of -2 sets 0.
            parameters.setZoom(Math.max(0, Math.min(zoom, parameters.getMaxZoom())));
            setParameters(parameters);
        }
    }

    /**
     * Values the device does not list are ignored.
     */
    public void setWhiteBalance(String value) {
        Camera.Parameters parameters = getParameters();
        // contains treats a null supported list as supporting nothing, so a device without white
        // balance control ignores every value.
        if (parameters != null && contains(parameters.getSupportedWhiteBalance(), value)) {
            parameters.setWhiteBalance(value);
            setParameters(parameters);
        }
    }

    public void setSceneMode(String value) {
        Camera.Parameters parameters = getParameters();
        // The same rule holds for scene modes: an unlisted or null mode leaves the parameters
        // untouched and writes nothing.
        if (parameters != null && contains(parameters.getSupportedSceneModes(), value)) {
            parameters.setSceneMode(value);
            setParameters(parameters);
        }
    }

    public boolean setPreviewTexture(SurfaceTexture texture) {
        try {
            camera.setPreviewTexture(texture);
            return true;
        } catch (IOException | RuntimeException e) {
            LogUtils.logException(TAG, "setPreviewTexture failed", e, false);
            return false;
        }
    }

    /**
     * Returns false instead of throwing, so a caller can undo the preview callback it set up
     * beforehand, as PanoramaModule does.
     */
    public boolean startPreview() {
        try {
            camera.startPreview();
            return true;
        } catch (RuntimeException e) {
            LogUtils.logException(TAG, "startPreview failed", e, false);
            return false;
        }
    }

    /**
     * Failures are only logged, so teardown code can call this even on a device that has already
     * failed.
     */
    public void stopPreview() {
        try {
            camera.stopPreview();
        } catch (RuntimeException e) {
            LogUtils.logException(TAG, "stopPreview failed", e, false);
        }
    }

    public void release() {
        camera.release();
    }

    /**
     * Returns false when either argument is null, so callers can pass the getSupported lists of
     * Parameters straight in, even though those lists may be null.
     */
    public static boolean contains(List<String> values, String value) {
        return values != null && value != null && values.contains(value);
    }
}
