/*
 * Lists the cameras through the legacy Camera API in three id lists and an id-to-facing map, all
 * guarded by this object's lock, plus a volatile cameraCount that is written after the lists.
 * LoadTask runs load on a worker thread and reports through its callback whether more than one
 * camera exists. getFacing and canSwitch may be called at any time: getFacing uses the map once it
 * is loaded and asks the camera service otherwise, and canSwitch relies on cameraCount alone.
 */
package app.camera.device;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.lifecycle.Callback;
import app.lifecycle.ThreadUtils;
import app.lifecycle.log.LogUtils;

/**
 * The cameras of the device grouped by facing. The lists stay empty, and switching impossible,
 * until a LoadTask has run.
 */
public class CameraIdList {
    private static final String TAG = "CameraIdList";

    public final ArrayList<Integer> backCameraIds = new ArrayList<>();
    public final ArrayList<Integer> frontCameraIds = new ArrayList<>();
    public final ArrayList<Integer> externalCameraIds = new ArrayList<>();
    public final Map<Integer, CameraDevice.CameraFacing> facings = new HashMap<>();
    public volatile int cameraCount;

    /**
     * Falls back to asking the camera service when the list is not loaded yet; an id the service
     * does not know gives FACING_UNKNOWN.
     */
    public CameraDevice.CameraFacing getFacing(int cameraId) {
        // Only the map lookup holds the lock; the camera service call below runs outside it.
        synchronized (this) {
            CameraDevice.CameraFacing facing = facings.get(cameraId);
            if (facing != null) {
                return facing;
            }
        }
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            return CameraDevice.CameraFacing.of(info);
        } catch (RuntimeException e) {
            LogUtils.logException(TAG, "getCameraInfo failed for " + cameraId, e, false);
            return CameraDevice.CameraFacing.FACING_UNKNOWN;
        }
    }

    /**
     * Switching needs a second camera, and the current id must be one of the listed cameras.
     */
    public boolean canSwitch(int cameraId) {
        // Ids run from 0 to cameraCount - 1: with two cameras, ids 0 and 1 can switch and id 2
        // cannot. Before load, cameraCount is 0 and no id can switch.
        return cameraCount > 1 && cameraId >= 0 && cameraId < cameraCount;
    }

    public void load() {
        // Stays 0 when the service throws, which leaves the lists below empty and sets cameraCount
        // to 0.
        int count = 0;
        try {
            count = Camera.getNumberOfCameras();
        } catch (RuntimeException e) {
            LogUtils.logException(TAG, "getNumberOfCameras failed", e, false);
        }
        synchronized (this) {
            backCameraIds.clear();
            frontCameraIds.clear();
            externalCameraIds.clear();
            facings.clear();
            // One CameraInfo is refilled by getCameraInfo for every id.
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int id = 0; id < count; id++) {
                CameraDevice.CameraFacing facing;
                try {
                    Camera.getCameraInfo(id, info);
                    facing = CameraDevice.CameraFacing.of(info);
                } catch (RuntimeException e) {
                    LogUtils.logException(TAG, "getCameraInfo failed for " + id, e, false);
                    // A camera whose info cannot be read is still counted and mapped, as
                    // FACING_UNKNOWN.
                    facing = CameraDevice.CameraFacing.FACING_UNKNOWN;
                }
                facings.put(id, facing);
                if (facing == CameraDevice.CameraFacing.FACING_BACK) {
                    backCameraIds.add(id);
                } else if (facing == CameraDevice.CameraFacing.FACING_FRONT) {
                    frontCameraIds.add(id);
                } else {
                    // EXTERNAL and UNKNOWN cameras both land here, so externalCameraIds holds
                    // every camera that is neither back nor front.
                    externalCameraIds.add(id);
                }
            }
        }
        // Set last, so a reader that sees the count also sees the lists.
        cameraCount = count;
        LogUtils.logDebug(TAG, "cameras: " + count + ", back " + backCameraIds + ", front " + frontCameraIds);
    }

    /**
     * Enumerates the cameras off the main thread, then reports whether switching is possible.
     */
    public class LoadTask extends ThreadUtils.SimpleTask<Boolean> {
        public final Callback callback;

        public LoadTask(Callback callback) {
            this.callback = callback;
        }

        @Override
        public Boolean doInBackground() {
            load();
            // Read after load has set it, so it matches the lists just built; two or more cameras
            // give TRUE.
            return cameraCount > 1;
        }

        @Override
        public void onSuccess(Boolean canSwitch) {
            // With a null callback the task runs only for what load does.
            if (callback != null) {
                callback.onResult(canSwitch);
            }
        }
    }
}
