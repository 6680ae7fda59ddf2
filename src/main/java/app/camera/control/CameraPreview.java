/*
 * Drives one legacy android.hardware.Camera from open to close and through every capture.
 * openCamera picks an id and either calls openDevice in place or hands an OpenCameraTask to a
 * worker; onCameraOpened adopts the device, and applySettings reads its capabilities, writes the
 * stored settings and sizes, and starts streaming into previewTexture. cameraOpenState and
 * closeCameraTask keep opens and background closes in order. Timer, burst and bracketed shots run
 * as a phase machine on a main-looper Handler, while video lends the unlocked camera to a
 * MediaRecorder. The focus, zoom, exposure and flash setters each read the parameters, change one
 * value and write them back.
 */
package app.camera.control;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pridenix.camerax.max.R;
import com.pridenix.camerax.max.main.Camera14Activity;
import com.pridenix.camerax.max.main.CameraView;
import com.pridenix.camerax.max.main.preview.DrawPreviewView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;

import app.camera.CameraSettings;
import app.camera.FrameAvailableListener;
import app.camera.GalleryRepository;
import app.camera.PermissionHandler;
import app.camera.SubtitleVideoTimerTask;
import app.camera.device.CameraDevice;
import app.camera.device.CameraIdList;
import app.camera.panorama.ClearForegroundRunnable;
import app.camera.panorama.PhotoManager;
import app.camera.panorama.RecordButtonCallback;
import app.camera.ui.base.CameraMode;
import app.camera.ui.base.SquareUI;
import app.camera.ui.base.VideoModule;
import app.camera.ui.base.VideoShortUI;
import app.core.CameraUtils;
import app.lifecycle.Callback;
import app.lifecycle.SpUtils;
import app.lifecycle.ThreadUtils;
import app.lifecycle.log.LogUtils;
import kotlin.jvm.internal.Ref;

/**
 * The preview and capture controller on the legacy android.hardware.Camera API. It opens and
 * closes the device, feeds its frames to the CameraView through a SurfaceTexture, applies the
 * stored settings, and runs focus, zoom, exposure, flash, photo (timer and burst) and video
 * capture. PhotoManager writes the level-sensor fields.
 */
public class CameraPreview {
    private static final String TAG = "Preview";

    /**
     * Values of phase: PHASE_TIMER while the countdown runs, PHASE_TAKING_PHOTO from captureStill
     * until the JPEG is handled and again between burst shots, PHASE_NORMAL otherwise.
     */
    public static final int PHASE_NORMAL = 0;
    public static final int PHASE_TIMER = 1;
    public static final int PHASE_TAKING_PHOTO = 2;

    /**
     * OPENING is set before a device is requested and makes a second openCamera return early;
     * CLOSING is turned back into CLOSED by waitForClose or by CloseTask.finish.
     */
    public enum CameraOpenState {
        CAMERAOPENSTATE_CLOSED,
        CAMERAOPENSTATE_OPENING,
        CAMERAOPENSTATE_OPENED,
        CAMERAOPENSTATE_CLOSING
    }

    /**
     * Told when an asynchronous close has released the device.
     */
    public interface CloseListener {
        void onClosed();
    }

    /**
     * Supplies the stored settings and the photoManager, imageSaver and storage that capture and
     * recording use.
     */
    public final CameraSettings cameraInterface;
    public final Activity activity;
    public final CameraIdList cameraIdList = new CameraIdList();
    /**
     * Its task list is cleared whenever a recording stops.
     */
    public final VideoRecorderState recorderState = new VideoRecorderState();
    public final VideoQualityHandler videoQualityHandler = new VideoQualityHandler();

    public CameraDevice cameraDevice;
    public CameraOpenState cameraOpenState = CameraOpenState.CAMERAOPENSTATE_CLOSED;
    /**
     * Set while a close runs on a worker. closeCamera compares it before and after
     * CloseCameraCallback to tell whether the close was handed off, and CloseTask.finish clears it
     * only while it still points at that task.
     */
    public CloseTask closeCameraTask;

    public CameraView cameraView;
    /**
     * Redrawn after each autofocus completes, so its focus indicator follows the result.
     */
    public DrawPreviewView drawPreview;
    /**
     * The texture the camera streams into. From API 26 it is created here detached, and the
     * CameraView attaches it to its GL context; below that the CameraView creates it.
     */
    public SurfaceTexture previewTexture;

    /** The preview is running. */
    public boolean ready;
    /**
     * Raised by captureStill and lowered when the JPEG is handled or the capture fails; together
     * with modeChanging it blocks mode changes.
     */
    public boolean busy;
    /** The preview was left paused after a photo ("preference_pause_preview"). */
    public boolean previewPaused;
    public boolean videoPaused;
    /** The current mode records video; isVideoRecording() tells whether it records now. */
    public boolean videoMode;
    /**
     * Raised by applySettings and lowered only once startCameraPreview has the stream running, so
     * a failed start leaves mode changes blocked.
     */
    public boolean modeChanging;
    public boolean autoStabiliseEnabled;
    public boolean expoBracketingAllowed;
    public boolean zoomSupported;
    public boolean supportsFaceDetection;
    /** False while the camera screen switches mode; shutter and touches are ignored. */
    public boolean active = true;
    /**
     * Starts true, so nothing opens the camera before onResume has run.
     */
    public boolean paused = true;

    /**
     * Filled by readCapabilities on every applySettings. zoomRatios are percentages, where 100
     * means 1x and index i matches zoom level i.
     */
    public int maxZoom;
    public List<Integer> zoomRatios;
    public int minExposure;
    public int maxExposure;
    public float exposureStep;
    public List<String> supportedIsos;
    public List<String> supportedFocusModes;

    /** Rotation of the UI views, set by PhotoManager. */
    public int uiRotation;
    /** Device orientation (0, 90, 180, 270) derived from uiRotation and the display rotation. */
    public int currentOrientation;
    /** The rotation set with Camera.setDisplayOrientation. */
    private int cameraDisplayRotation;
    /** Preview size as shown on screen, width and height swapped for a portrait display. */
    public int previewWidth;
    public int previewHeight;
    /**
     * Written from the timer, capture and burst paths; see the PHASE_* values.
     */
    public int phase = PHASE_NORMAL;

    public MediaRecorder mediaRecorder;

    public boolean hasGravity;
    public final float[] gravity = new float[3];
    public boolean hasPitchAngle;
    public double pitchAngle;
    public boolean hasLevelAngle;
    public double naturalLevelAngle;
    public double levelAngle;
    public double origLevelAngle;

    /**
     * Timer, beep, burst and video-time work is all posted here, so it runs on the main thread and
     * releasePending can drop all of it in one call.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True only for a texture created in startCameraPreview; releasePreviewTexture releases only
     * those, leaving a texture from the CameraView to the view.
     */
    private boolean ownsPreviewTexture;
    /**
     * True between an autoFocus call and its callback; triggerFocus uses it to decide whether to
     * skip or cancel first.
     */
    private boolean focusing;
    /**
     * Burst shots still to take after the one in progress; 0 outside a burst.
     */
    private int remainingRepeatPhotos;
    /** The JPEGs of an HDR or expo-bracketing shot so far (null otherwise), and the exposure to restore after it. */
    private List<byte[]> bracket;
    /**
     * Exposure compensation to restore once the three bracketed JPEGs are in.
     */
    private int bracketExposure;
    /**
     * During a recording, videoFile is set for plain file storage, and videoUri with its open
     * videoDescriptor for SAF storage; stopVideo and a failed start clear them.
     */
    private File videoFile;
    private Uri videoUri;
    private ParcelFileDescriptor videoDescriptor;
    /**
     * Wall-clock bookkeeping for getVideoTime: the start, the start of the current pause, and the
     * sum of finished pauses.
     */
    private long videoStartTime;
    private long videoPauseStart;
    private long videoPausedTotal;

    private final Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // A countdown cancelled just as it fires finds another phase and does nothing; the
            // phase returns to normal before startCapture, and captureStill then sets its own.
            if (phase == PHASE_TIMER) {
                phase = PHASE_NORMAL;
                startCapture();
            }
        }
    };

    /** With "Timer beep" on, a beep each second of the countdown. */
    private final Runnable beepRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposts itself every second while the timer phase lasts; the preference is read on
            // each tick, so turning the beep off stops it at the next tick.
            if (phase == PHASE_TIMER && SpUtils.getDefault().getBoolean("preference_timer_beep", true)) {
                cameraInterface.photoManager.soundHelper.playBeep();
                handler.postDelayed(this, 1000L);
            }
        }
    };

    private final Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            // A closed camera or a cancelled burst ends the chain. The count drops before the
            // shot, so onJpeg sees how many shots remain after this one.
            if (cameraDevice != null && remainingRepeatPhotos > 0) {
                remainingRepeatPhotos--;
                captureStill(false);
            }
        }
    };

    /**
     * The parent only supplies the activity; the preview surface lives in the mode layouts.
     */
    public CameraPreview(CameraSettings cameraInterface, ViewGroup parent) {
        this.cameraInterface = cameraInterface;
        // The parent's context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) parent.getContext();
    }

    // ---- opening and closing ----

    public void openCamera() {
        // A synchronous open of the stored default camera on the calling thread.
        openCamera(false, null);
    }

    /**
     * Opens the camera given by the task, or the stored default camera when task is null. An open
     * device is closed first. With async the device opens on a worker thread.
     */
    public void openCamera(boolean async, OpenCameraTask task) {
        LogUtils.logDebug(TAG, "openCamera()");
        // Only the first request wins while a background open is in flight; later ones return
        // without queueing.
        if (cameraOpenState == CameraOpenState.CAMERAOPENSTATE_OPENING) {
            LogUtils.logDebug(TAG, "already opening camera in background thread");
            return;
        }
        // A close still running on a worker must release the device before the same camera can be
        // opened again.
        waitForClose();
        if (cameraDevice != null) {
            // The current device is closed synchronously, so it is released before the new open
            // begins.
            closeCamera(false, null);
        }
        // Checked after the close, so a paused screen still releases its camera but never opens a
        // new one.
        if (paused) {
            LogUtils.logDebug(TAG, "don't open camera as app is paused");
            return;
        }
        // Without permission nothing is opened; the state stays CLOSED, and only Camera14Activity
        // is asked to request the permission.
        if (!PermissionHandler.hasCameraPermission(activity)) {
            LogUtils.logDebug(TAG, "no camera permission");
            if (activity instanceof Camera14Activity) {
                ((Camera14Activity) activity).permissionHelper.requestCameraPermission();
            }
            return;
        }
        int cameraId = task != null ? task.cameraId : cameraInterface.defaultCameraId;
        // Stored first, so getCameraId() reports the camera being opened.
        cameraInterface.defaultCameraId = cameraId;
        // Marked before the open, so onCameraOpened can tell whether a close or pause came in
        // between.
        cameraOpenState = CameraOpenState.CAMERAOPENSTATE_OPENING;
        if (async) {
            // A task passed in already names this camera; otherwise a new one is built for the
            // same id.
            ThreadUtils.executeWithPriority(task != null ? task : new OpenCameraTask(this, cameraId), Thread.MAX_PRIORITY);
        } else {
            // Without async the device is opened and adopted on the calling thread before this
            // returns.
            onCameraOpened(openDevice(cameraId));
        }
    }

    /**
     * Opens the device through CameraHelper; any thread. Returns null on failure.
     */
    public CameraDevice openDevice(int cameraId) {
        // Kotlin Ref holders act as out-parameters for CameraOpenRunnable: the opened Camera, or
        // one of the two exceptions it can record.
        Ref.ObjectRef result = new Ref.ObjectRef();
        Ref.ObjectRef hardwareException = new Ref.ObjectRef();
        Ref.ObjectRef disabledException = new Ref.ObjectRef();
        // Run directly, not posted, so the open happens on whatever thread called openDevice.
        new CameraOpenRunnable(result, activity, cameraId, hardwareException, disabledException).run();
        if (result.element != null) {
            return new CameraDevice(cameraId, (Camera) result.element, new CameraErrorListener(this));
        }
        // An exception for a disabled camera is logged in preference to a hardware exception when
        // both were recorded.
        Throwable failure = (Throwable) (disabledException.element != null ? disabledException.element : hardwareException.element);
        LogUtils.logException(TAG, "failed to open camera " + cameraId, failure, false);
        return null;
    }

    /**
     * Main thread: takes over a freshly opened device (or null after a failure) and starts the
     * preview with the stored settings.
     */
    public void onCameraOpened(CameraDevice device) {
        // Both a state change and the paused flag count as cancelling this open; a pause sets
        // paused before it closes.
        if (cameraOpenState != CameraOpenState.CAMERAOPENSTATE_OPENING || paused) {
            // Closed or paused while opening: the device is no longer wanted.
            if (device != null) {
                device.release();
            }
            // Only OPENING is reset to CLOSED here; a CLOSING state belongs to the close in
            // progress and is left for it to finish.
            if (cameraOpenState == CameraOpenState.CAMERAOPENSTATE_OPENING) {
                cameraOpenState = CameraOpenState.CAMERAOPENSTATE_CLOSED;
            }
            return;
        }
        // The switching flag is cleared whether the open succeeded or failed, so the UI does not
        // stay in its switching state.
        cameraInterface.setSwitching(false);
        if (device == null) {
            cameraOpenState = CameraOpenState.CAMERAOPENSTATE_CLOSED;
            Toast.makeText(activity, R.string.camera_error, Toast.LENGTH_SHORT).show();
            return;
        }
        cameraDevice = device;
        cameraOpenState = CameraOpenState.CAMERAOPENSTATE_OPENED;
        active = true;
        // The quality list is rebuilt for each device, since CamcorderProfile support differs per
        // camera id.
        videoQualityHandler.update(device);
        applySettings(null);
    }

    public boolean isOpen() {
        return cameraDevice != null && cameraOpenState == CameraOpenState.CAMERAOPENSTATE_OPENED;
    }

    /**
     * Closes the device; a running recording is stopped first. Without async, or with no device,
     * the callback runs before this returns; with async it runs once CloseTask has released the
     * device.
     */
    public void closeCamera(boolean async, final Callback<Boolean> callback) {
        // The start time goes to CloseCameraCallback along with the async flag and the listener.
        long startTime = System.currentTimeMillis();
        LogUtils.logDebug(TAG, "closeCamera()");
        // The countdown and any pending burst shots are dropped first, so none of them fires on
        // the closing device.
        cancelTimer();
        remainingRepeatPhotos = 0;
        // Stopping the recording first releases the MediaRecorder and relocks the camera before
        // the device is closed.
        if (isVideoRecording()) {
            stopVideo();
        }
        // Adapts the Boolean callback to the CloseListener that CloseTask notifies.
        CloseListener closeListener = callback == null ? null : new CloseListener() {
            @Override
            public void onClosed() {
                callback.onResult(Boolean.TRUE);
            }
        };
        CloseTask previousTask = closeCameraTask;
        new CloseCameraCallback(this, startTime, async, closeListener).onResult(Boolean.TRUE);
        // An unchanged closeCameraTask means CloseCameraCallback finished the close itself, so the
        // texture is released and the callback answered here; otherwise CloseTask.finish does both
        // later.
        boolean handedToTask = closeCameraTask != previousTask;
        if (!handedToTask) {
            releasePreviewTexture();
            if (callback != null) {
                callback.onResult(Boolean.TRUE);
            }
        }
    }

    /**
     * Drops the pending focus, timer and burst work, so nothing fires on a closing device.
     */
    public void releasePending() {
        // A null token removes every callback and message on this handler, covering timer, beep,
        // burst and video-time runnables alike.
        handler.removeCallbacksAndMessages(null);
        focusing = false;
        remainingRepeatPhotos = 0;
        // A photo already being taken keeps its phase, so isValidCamera goes on refusing a switch
        // until onJpeg or a capture failure resets it.
        if (phase != PHASE_TAKING_PHOTO) {
            phase = PHASE_NORMAL;
        }
        busy = false;
    }

    public void onPause(boolean async, Callback<Boolean> callback) {
        LogUtils.logDebug(TAG, "onPause");
        // Set before closing, so an open still in flight is dropped by onCameraOpened rather than
        // adopted.
        paused = true;
        closeCamera(async, callback);
        if (cameraView != null) {
            cameraView.onPause();
        }
    }

    public void onResume() {
        LogUtils.logDebug(TAG, "onResume");
        // Cleared before openCamera, which refuses to open while paused.
        paused = false;
        if (cameraView != null) {
            cameraView.onResume();
        }
        openCamera();
    }

    public void onConfigChanged() {
        updateDisplayOrientation();
    }

    private void waitForClose() {
        // Blocks the caller until the worker has released the device, then does CloseTask.finish's
        // bookkeeping here. When finish runs later, it sees closeCameraTask no longer points at it
        // and only notifies its listener.
        if (cameraOpenState == CameraOpenState.CAMERAOPENSTATE_CLOSING) {
            CloseTask task = closeCameraTask;
            if (task != null) {
                LogUtils.logDebug(TAG, "wait for close_camera_task");
                task.waitForCompletion(true);
            }
            cameraOpenState = CameraOpenState.CAMERAOPENSTATE_CLOSED;
            closeCameraTask = null;
            releasePreviewTexture();
        }
    }

    /**
     * Switching needs a listed camera and no photo or recording in progress.
     */
    public boolean isValidCamera(int cameraId) {
        // The id must fall within the listed cameras, and no photo or recording may be in
        // progress.
        return cameraId >= 0 && cameraId < cameraIdList.cameraCount
                && phase != PHASE_TAKING_PHOTO && !isVideoRecording();
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isModeChangeBlocked() {
        return busy || modeChanging;
    }

    // ---- preview ----

    /**
     * Reads the device's capabilities, applies the stored settings and sizes, and starts the
     * preview. The callback, if any, gets TRUE once the settings are applied.
     */
    public void applySettings(Callback<Boolean> callback) {
        // Read once into a local, so a close that clears the field cannot change the device
        // partway through.
        CameraDevice device = cameraDevice;
        Camera.Parameters parameters = device == null ? null : device.getParameters();
        if (parameters == null) {
            if (callback != null) {
                callback.onResult(Boolean.FALSE);
            }
            return;
        }
        // Stays true until startCameraPreview succeeds, so mode changes are refused while settings
        // are applied.
        modeChanging = true;
        videoMode = cameraInterface.isVideoMode();
        // Must run first: the size choice, the ISO check and the exposure clamp below all use the
        // ranges it stores.
        readCapabilities(parameters);
        chooseSizes(parameters);
        // The recording hint follows the mode, which lets the driver tune the preview for video.
        parameters.setRecordingHint(videoMode);

        // Values the device does not list are skipped, leaving its current value in place;
        // front-screen flash values map to off here.
        String flashMode = toFlashMode(cameraInterface.getFlashMode());
        if (CameraDevice.contains(parameters.getSupportedFlashModes(), flashMode)) {
            parameters.setFlashMode(flashMode);
        }
        // Sets the screen light for the current flash value; no shot is in progress yet.
        lightScreen(false);
        // A focus value the device lacks falls back to a continuous mode. For example, a stored
        // macro focus on a camera without macro becomes continuous-picture in photo mode and
        // continuous-video in video mode. The second check covers devices without the fallback
        // either.
        String focusMode = toFocusMode(cameraInterface.getFocusMode(videoMode));
        if (!CameraDevice.contains(parameters.getSupportedFocusModes(), focusMode)) {
            focusMode = videoMode ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO : Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
        }
        if (CameraDevice.contains(parameters.getSupportedFocusModes(), focusMode)) {
            parameters.setFocusMode(focusMode);
        }
        String whiteBalance = cameraInterface.getWhiteBalance();
        if (CameraDevice.contains(parameters.getSupportedWhiteBalance(), whiteBalance)) {
            parameters.setWhiteBalance(whiteBalance);
        }
        String sceneMode = cameraInterface.getSceneMode();
        if (CameraDevice.contains(parameters.getSupportedSceneModes(), sceneMode)) {
            parameters.setSceneMode(sceneMode);
        }
        // ISO is written only when the device names a vendor ISO key and lists the stored value
        // among its supported values.
        String isoKey = isoKey(parameters);
        String iso = cameraInterface.getIso();
        if (isoKey != null && supportedIsos != null && supportedIsos.contains(iso)) {
            parameters.set(isoKey, iso);
        }
        // The stored compensation is clamped to the device range; for example, a stored 5 on a
        // -4..4 camera becomes 4. An empty range skips exposure entirely.
        if (maxExposure > minExposure) {
            parameters.setExposureCompensation(Math.max(minExposure, Math.min(storedExposure(), maxExposure)));
        }
        // All the changes above reach the device in this single write.
        device.setParameters(parameters);

        // Orientation comes before the preview starts, because it sets the preview width and
        // height the CameraView uses.
        updateDisplayOrientation();
        startCameraPreview();
        // As the camera comes up, the mode screen re-applies its live effects and zoom label.
        if (cameraInterface.photoManager.modeHandler != null) {
            cameraInterface.photoManager.modeHandler.updateFilterState();
        }
        if (callback != null) {
            callback.onResult(Boolean.TRUE);
        }
    }

    /**
     * Re-reads the settings and restarts the preview, e.g. after face detection was toggled.
     */
    public void restartPreview() {
        // Stops the stream, so the startCameraPreview inside applySettings restarts it with the
        // new settings.
        pausePreview(true, null);
        applySettings(null);
    }

    /**
     * Stops the preview and hands over to the callback, which re-applies the settings; without a
     * callback they are re-applied here.
     */
    public void restartPreview(boolean stopPreview, Callback<Boolean> callback) {
        // Nothing is re-applied here when a callback is given; the caller owns the restart.
        pausePreview(stopPreview, null);
        if (callback != null) {
            callback.onResult(Boolean.TRUE);
        } else {
            applySettings(null);
        }
    }

    /**
     * Stops any recording and face detection and, when asked, the stream itself; it marks the
     * preview not ready so a later startCameraPreview restarts it. The callback hears whether a
     * device existed.
     */
    public void pausePreview(boolean stopPreview, Callback<Boolean> callback) {
        if (cameraDevice != null) {
            if (isVideoRecording()) {
                stopVideo();
            }
            if (supportsFaceDetection) {
                try {
                    cameraDevice.camera.stopFaceDetection();
                } catch (RuntimeException e) {
                    LogUtils.logException(TAG, "stopFaceDetection failed", e, false);
                }
            }
            if (stopPreview) {
                cameraDevice.stopPreview();
            }
            previewPaused = false;
            phase = PHASE_NORMAL;
            ready = false;
        }
        if (callback != null) {
            callback.onResult(cameraDevice != null);
        }
    }

    /**
     * The callback gets ready, which stays false when there is no device or no texture yet.
     */
    public void resumePreview(Callback<Boolean> callback) {
        previewPaused = false;
        startCameraPreview();
        if (callback != null) {
            callback.onResult(ready);
        }
    }

    public boolean isPaused() {
        return previewPaused;
    }

    /**
     * Starts the device streaming into the preview texture, once both exist.
     */
    public void startCameraPreview() {
        CameraDevice device = cameraDevice;
        // Because of the ready check, repeated calls do nothing; onJpeg and setPreviewTexture
        // clear ready first to force a restart.
        if (device == null || ready) {
            return;
        }
        if (previewTexture == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The boolean is singleBufferMode; false keeps the usual buffer queue for the camera
            // stream.
            previewTexture = new SurfaceTexture(false);
            ownsPreviewTexture = true;
            if (cameraView != null) {
                // The frame listener lets the CameraView know when to draw each new camera frame.
                previewTexture.setOnFrameAvailableListener(new FrameAvailableListener(cameraView));
            }
        }
        if (previewTexture == null) {
            // Below API 26 the CameraView supplies the texture from its GL thread.
            LogUtils.logDebug(TAG, "waiting for the preview texture");
            return;
        }
        // If either step fails, ready stays false, so the next call tries again from the start.
        if (!device.setPreviewTexture(previewTexture) || !device.startPreview()) {
            return;
        }
        ready = true;
        previewPaused = false;
        modeChanging = false;
        // Face detection starts only if the device supports it and the setting is on; it is
        // stopped in pausePreview.
        if (supportsFaceDetection && SpUtils.getDefault().getBoolean("preference_face_detection", false)) {
            try {
                device.camera.startFaceDetection();
            } catch (RuntimeException e) {
                LogUtils.logException(TAG, "startFaceDetection failed", e, false);
            }
        }
        if (cameraView != null) {
            // Removes the switching overlay that PhotoManager.setPopupOverlay put on the view.
            cameraView.postDelayed(new ClearForegroundRunnable(cameraView), 150L);
            cameraView.requestRender();
        }
    }

    /**
     * Main thread, below API 26: the CameraView's GL thread created the texture.
     */
    public void setPreviewTexture(SurfaceTexture texture) {
        previewTexture = texture;
        ownsPreviewTexture = false;
        // The camera may still be streaming into the old texture, so the preview is stopped and
        // restarted on the new one.
        if (ready && cameraDevice != null) {
            // A new GL surface replaced the texture the camera streams into.
            cameraDevice.stopPreview();
            ready = false;
        }
        // Starts streaming if a device is open; without one this simply waits for onCameraOpened.
        startCameraPreview();
    }

    private void releasePreviewTexture() {
        SurfaceTexture texture = previewTexture;
        if (texture != null && ownsPreviewTexture) {
            // The field is cleared before the release, so nothing started afterwards picks up a
            // released texture.
            previewTexture = null;
            // The GL thread checks isReleased under the same lock before it uses the texture.
            synchronized (texture) {
                texture.release();
            }
        }
    }

    public void setPreviewOverlay(Drawable overlay) {
        if (cameraView != null) {
            cameraView.setForeground(overlay);
        }
    }

    public void setUIRotation(int rotation) {
        uiRotation = rotation;
        // uiRotation runs the opposite way to the display rotation, so it is first turned around.
        // For example, UI rotation 90 with display rotation 0 gives (360 - 90) % 360 = 270, and UI
        // rotation 0 with display rotation 90 gives (0 - 90 + 360) % 360 = 270.
        int relative = (360 - rotation) % 360;
        currentOrientation = (relative - displayRotationDegrees() + 360) % 360;
    }

    /**
     * Turns the camera output to match the display; SurfaceTexture frames follow this too.
     */
    public void updateDisplayOrientation() {
        CameraDevice device = cameraDevice;
        if (device == null) {
            return;
        }
        // For example, a back camera mounted at 90 on a display at 0 gives (90 - 0 + 360) % 360 =
        // 90. A front camera at 270 on a display at 90 gives (360 - 0) % 360 = 0; the extra
        // negation offsets the mirrored front image.
        int degrees = displayRotationDegrees();
        int result;
        if (device.info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (360 - (device.info.orientation + degrees) % 360) % 360;
        } else {
            result = (device.info.orientation - degrees + 360) % 360;
        }
        try {
            device.camera.setDisplayOrientation(result);
        } catch (RuntimeException e) {
            LogUtils.logException(TAG, "setDisplayOrientation failed", e, false);
        }
        // Kept for touchFocus, which turns tap coordinates back into sensor coordinates using the
        // same rotation.
        cameraDisplayRotation = result;
        Camera.Parameters parameters = device.getParameters();
        if (parameters != null && parameters.getPreviewSize() != null) {
            Camera.Size size = parameters.getPreviewSize();
            // At 90 or 270 the sensor's landscape size shows as portrait, so width and height are
            // swapped; for example, 1920x1080 becomes 1080x1920.
            boolean swap = result == 90 || result == 270;
            previewWidth = swap ? size.height : size.width;
            previewHeight = swap ? size.width : size.height;
            if (cameraView != null) {
                cameraView.setPreviewSize(previewWidth, previewHeight);
            }
        }
    }

    private int displayRotationDegrees() {
        // Maps the Surface rotation constants to degrees; any other value is treated as 0.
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

    private void readCapabilities(Camera.Parameters parameters) {
        // Zoom fields are cleared when zoom is unsupported, so getZoomRatio and toProgress fall
        // back to 1x and 0.
        zoomSupported = parameters.isZoomSupported();
        maxZoom = zoomSupported ? parameters.getMaxZoom() : 0;
        zoomRatios = zoomSupported ? parameters.getZoomRatios() : null;
        minExposure = parameters.getMinExposureCompensation();
        maxExposure = parameters.getMaxExposureCompensation();
        exposureStep = parameters.getExposureCompensationStep();
        // Bracketing needs a real compensation range, because its three shots use the minimum, 0
        // and the maximum.
        expoBracketingAllowed = maxExposure > minExposure;
        // A device that detects no faces reports a maximum of 0 and is treated as lacking face
        // detection.
        supportsFaceDetection = parameters.getMaxNumDetectedFaces() > 0;
        // The sizes and qualities the settings screen offers for this camera ("w h|..." and "q|...").
        StringBuilder sizes = new StringBuilder();
        List<CameraDevice.Size> pictureSizes = new ArrayList<>();
        for (Camera.Size size : parameters.getSupportedPictureSizes()) {
            // Sizes are written as "width height" joined by "|", for example "4000 3000|1920
            // 1080".
            sizes.append(sizes.length() == 0 ? "" : "|").append(size.width).append(' ').append(size.height);
            pictureSizes.add(new CameraDevice.Size(size.width, size.height));
        }
        SpUtils.getDefault().putString(CameraUtils.cameraAllResolutionsKey(currentCameraId()), sizes.toString());
        // PhotoUI offers 1:1 when this is 0 (the camera has a square picture size).
        SpUtils.getDefault().putInt("key_support_square" + currentCameraId(), cameraInterface.photoManager.hasMatchingPreviewSize(pictureSizes, 0L) ? 0 : 1, false);
        StringBuilder qualities = new StringBuilder();
        // Ordered best first, so the stored quality list also runs from the highest to the lowest
        // profile.
        for (int quality : new int[]{CamcorderProfile.QUALITY_2160P, CamcorderProfile.QUALITY_1080P, CamcorderProfile.QUALITY_720P, CamcorderProfile.QUALITY_480P}) {
            if (CamcorderProfile.hasProfile(currentCameraId(), quality)) {
                qualities.append(qualities.length() == 0 ? "" : "|").append(quality);
            }
        }
        SpUtils.getDefault().putString(CameraUtils.videoAllQualitiesKey(currentCameraId()), qualities.toString());
        // Always true whenever settings are applied; nothing here checks device support.
        autoStabiliseEnabled = true;
        String isoKey = isoKey(parameters);
        // The vendor lists ISO values as one comma-separated string, for example "auto,100,200",
        // which splitValues turns into [auto, 100, 200].
        String isoValues = isoKey == null ? null : parameters.get(isoValuesKey(isoKey));
        supportedIsos = isoValues == null || isoValues.isEmpty() ? null : splitValues(isoValues);
        List<String> focusModes = parameters.getSupportedFocusModes();
        supportedFocusModes = new ArrayList<>();
        if (focusModes != null) {
            // Only modes with a known focus_mode_ name are offered. Since fromFocusMode returns
            // the first match, the driver's auto mode always comes back as focus_mode_auto, never
            // focus_mode_locked.
            for (String mode : focusModes) {
                String value = fromFocusMode(mode);
                if (value != null) {
                    supportedFocusModes.add(value);
                }
            }
        }
    }

    /**
     * Picks the largest picture size of the stored aspect ratio (of the video profile in video
     * mode) and the largest preview size of the same ratio up to 1920x1080.
     */
    private void chooseSizes(Camera.Parameters parameters) {
        double ratio;
        if (videoMode) {
            CamcorderProfile profile = videoProfile();
            // Without a profile, 16:9 is assumed; a 1920x1080 profile likewise gives 1.778.
            ratio = profile == null ? 16.0 / 9.0 : (double) profile.videoFrameWidth / profile.videoFrameHeight;
        } else {
            // Square mode shoots its own 1:1; the other photo modes use the ratio the user chose.
            CameraMode mode = cameraInterface.photoManager.modeHandler;
            ratio = parseRatio(mode instanceof SquareUI ? ((SquareUI) mode).getAspectRatio() : cameraInterface.getPreferredRatio("4:3"));
            // The default pick: the largest picture of the ratio, with no pixel limit.
            Camera.Size pictureSize = chooseSize(parameters.getSupportedPictureSizes(), ratio, Long.MAX_VALUE);
            // The size picked on the settings screen, as long as the ratio is still its ratio.
            String chosen = SpUtils.getDefault().getString(CameraUtils.cameraResolutionKey("Photo", currentCameraId()), "");
            for (Camera.Size size : parameters.getSupportedPictureSizes()) {
                // A stored size replaces the default only while its ratio still fits within 2%.
                // For example, with a 4:3 ratio "4000 3000" is used, but "4000 2250" (1.778, off
                // by 0.44 against a tolerance of 0.027) is ignored.
                if (chosen.equals(size.width + " " + size.height) && Math.abs((double) Math.max(size.width, size.height) / Math.min(size.width, size.height) - ratio) <= ratio * 0.02) {
                    pictureSize = size;
                }
            }
            if (pictureSize != null) {
                parameters.setPictureSize(pictureSize.width, pictureSize.height);
                // Records the size in use, which the settings screen can read for this camera.
                SpUtils.getDefault().putString(CameraUtils.cameraResolutionInUseKey(currentCameraId()), pictureSize.width + " " + pictureSize.height);
                // From here on the preview follows the picture size actually chosen, not the
                // requested ratio.
                ratio = (double) pictureSize.width / pictureSize.height;
            }
        }
        // Capped at 1920x1080, that is 2,073,600 pixels, so a larger preview of the same ratio is
        // never chosen.
        Camera.Size previewSize = chooseSize(parameters.getSupportedPreviewSizes(), ratio, 1920L * 1080L);
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.width, previewSize.height);
        }
    }

    private double parseRatio(String ratio) {
        if (ratio != null) {
            // Full screen uses the display's long side over its short side; for example, 2400x1080
            // gives 2.222. The max(1, ...) keeps a zero dimension from dividing by zero.
            if ("Full".equals(ratio)) {
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                return (double) Math.max(metrics.widthPixels, metrics.heightPixels)
                        / Math.max(1, Math.min(metrics.widthPixels, metrics.heightPixels));
            }
            // Orientation does not matter: "3:4" and "4:3" both give 1.333. Text with no colon,
            // nothing before it, a non-positive part or a part that does not parse falls through
            // to 4:3.
            int colon = ratio.indexOf(':');
            if (colon > 0) {
                try {
                    double w = Double.parseDouble(ratio.substring(0, colon));
                    double h = Double.parseDouble(ratio.substring(colon + 1));
                    if (w > 0 && h > 0) {
                        return Math.max(w, h) / Math.min(w, h);
                    }
                } catch (NumberFormatException e) {
                    LogUtils.logException(TAG, "bad ratio " + ratio, e, false);
                }
            }
        }
        return 4.0 / 3.0;
    }

    /**
     * The largest size within maxPixels whose ratio is within 2% of ratio; if none matches, the
     * largest size with the closest ratio.
     */
    private static Camera.Size chooseSize(List<Camera.Size> sizes, double ratio, long maxPixels) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            // Width and height are multiplied as a long, so large sizes cannot overflow int.
            long pixels = (long) size.width * size.height;
            double sizeRatio = (double) Math.max(size.width, size.height) / Math.min(size.width, size.height);
            // The tolerance scales with the ratio. For 16:9 it is about 0.036, so 1920x1088
            // (1.765, off by 0.013) still counts as a match.
            if (Math.abs(sizeRatio - ratio) <= ratio * 0.02 && pixels <= maxPixels
                    && (best == null || pixels > (long) best.width * best.height)) {
                best = size;
            }
        }
        // Nothing matched the ratio, so the closest ratio within the pixel cap wins, with the
        // larger size taken on a tie.
        if (best == null) {
            double bestDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                long pixels = (long) size.width * size.height;
                if (pixels > maxPixels) {
                    continue;
                }
                double diff = Math.abs((double) Math.max(size.width, size.height) / Math.min(size.width, size.height) - ratio);
                if (diff < bestDiff || diff == bestDiff && pixels > (long) best.width * best.height) {
                    bestDiff = diff;
                    best = size;
                }
            }
        }
        // Only when every size is over the cap does the first listed size get returned.
        return best != null ? best : sizes.get(0);
    }

    // ---- capture ----

    /**
     * The shutter. In video mode it starts or stops recording, or with snapshot takes a still
     * while recording. In photo mode a press starts the timer or the capture, and a press during
     * the timer or a burst cancels it.
     */
    public void takePicture(boolean snapshot) {
        LogUtils.logDebug(TAG, "takePicture: " + snapshot);
        // An inactive screen, for example one switching modes, ignores the shutter entirely.
        if (cameraDevice == null || !active) {
            return;
        }
        // Video mode never uses the timer or burst: a plain press toggles recording, and a
        // snapshot press only counts while recording.
        if (videoMode) {
            if (isVideoRecording()) {
                if (snapshot) {
                    captureStill(true);
                } else {
                    stopVideo();
                }
            } else if (!snapshot) {
                startVideo();
            }
            return;
        }
        // A press during the countdown cancels it instead of shooting.
        if (phase == PHASE_TIMER) {
            cancelTimer();
            return;
        }
        // A press during a burst cancels the remaining shots; the shot already under way still
        // completes.
        if (phase == PHASE_TAKING_PHOTO) {
            remainingRepeatPhotos = 0;
            handler.removeCallbacks(repeatRunnable);
            return;
        }
        // The timer preference is a string of seconds; anything that does not parse counts as 0
        // and shoots at once.
        int timerSeconds = parseInt(SpUtils.getDefault().getString("preference_timer", "0"), 0);
        if (timerSeconds > 0) {
            phase = PHASE_TIMER;
            // For example, "3" fires timerRunnable after 3000 ms, and the beep starts straight
            // away before repeating every second.
            handler.postDelayed(timerRunnable, timerSeconds * 1000L);
            handler.post(beepRunnable);
            return;
        }
        startCapture();
    }

    private void startCapture() {
        // The burst preference counts every shot, the first included. For example, "5" leaves 4
        // more after this one, while "1", "0" and unparsable text leave none.
        remainingRepeatPhotos = Math.max(0, parseInt(SpUtils.getDefault().getString("preference_burst_mode", "1"), 1) - 1);
        captureStill(false);
    }

    private void captureStill(final boolean snapshot) {
        final CameraDevice device = cameraDevice;
        if (device == null) {
            return;
        }
        Camera.Parameters parameters = device.getParameters();
        if (parameters == null) {
            return;
        }
        // A snapshot during recording needs driver support; without it the request is dropped
        // before any state changes.
        if (snapshot && !parameters.isVideoSnapshotSupported()) {
            LogUtils.logDebug(TAG, "video snapshot not supported");
            return;
        }
        phase = PHASE_TAKING_PHOTO;
        busy = true;
        // The front-screen flash lights only for a normal shot, never for a snapshot during
        // recording.
        lightScreen(!snapshot);
        // The JPEG rotation is set per shot, so it follows the device orientation at the moment of
        // capture.
        parameters.setRotation(getImageRotation());
        CameraSettings.PhotoMode mode = cameraInterface.getPhotoMode();
        if (!snapshot && expoBracketingAllowed && (mode == CameraSettings.PhotoMode.HDR || mode == CameraSettings.PhotoMode.EXPO_BRACKETING)) {
            // A bracket of three: exposure compensation min, 0, max.
            bracket = new ArrayList<>();
            // The current compensation is saved so onJpeg can restore it once all three exposures
            // are taken.
            bracketExposure = parameters.getExposureCompensation();
            parameters.setExposureCompensation(minExposure);
        }
        device.setParameters(parameters);
        String focusMode = parameters.getFocusMode();
        // Only auto and macro focus wait for a focus pass before the shot; continuous modes and
        // snapshots shoot at once.
        if (!snapshot && (Camera.Parameters.FOCUS_MODE_AUTO.equals(focusMode) || Camera.Parameters.FOCUS_MODE_MACRO.equals(focusMode))) {
            focusing = true;
            try {
                device.camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        focusing = false;
                        shoot(device);
                    }
                });
                // The shot now comes from the focus callback, whatever its success.
                return;
            } catch (RuntimeException e) {
                // If autoFocus throws, the code falls through and shoots without focusing.
                focusing = false;
                LogUtils.logException(TAG, "autoFocus failed", e, false);
            }
        }
        shoot(device);
    }

    private void shoot(final CameraDevice device) {
        // A device closed or replaced during the focus pass is not used; the shot is silently
        // dropped.
        if (device != cameraDevice) {
            return;
        }
        try {
            // The shutter-sound setting is applied before each shot; devices that refuse the
            // change are only logged.
            device.camera.enableShutterSound(SpUtils.getDefault().getBoolean("preference_shutter_sound", true));
        } catch (RuntimeException e) {
            LogUtils.logException(TAG, "enableShutterSound failed", e, false);
        }
        try {
            // Only the JPEG callback is registered; the shutter and raw callbacks are null.
            device.camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    onJpeg(device, data);
                }
            });
        } catch (RuntimeException e) {
            // On failure, phase, busy, the burst and the screen light are reset, so the shutter
            // works again straight away.
            LogUtils.logException(TAG, "takePicture failed", e, false);
            phase = PHASE_NORMAL;
            busy = false;
            remainingRepeatPhotos = 0;
            lightScreen(false);
            Toast.makeText(activity, R.string.failed_to_save_photo, Toast.LENGTH_SHORT).show();
        }
    }

    private void onJpeg(CameraDevice device, byte[] data) {
        // An ArrayList add always returns true, so this gathers three JPEGs in order. After the
        // first (minimum) the exposure goes to 0; after the second it goes to the maximum; the
        // third falls through to be saved. A JPEG from a replaced device also falls through, so
        // the bracket ends early.
        if (bracket != null && bracket.add(data) && bracket.size() < 3 && device == cameraDevice) {
            // ready is cleared because the legacy camera has stopped its preview after
            // takePicture, and startCameraPreview would otherwise do nothing.
            ready = false;
            startCameraPreview();
            setExposure(bracket.size() == 1 ? 0 : maxExposure, false);
            shoot(device);
            return;
        }
        phase = PHASE_NORMAL;
        busy = false;
        lightScreen(false);
        if (bracket != null) {
            // save is false, so restoring the exposure leaves the stored preference untouched.
            setExposure(bracketExposure, false);
            // All the bracketed JPEGs go to the image saver together under one timestamp.
            cameraInterface.imageSaver.saveImages(bracket, new Date());
            bracket = null;
        } else {
            cameraInterface.onPictureTaken(data, new Date());
        }
        // Results from a replaced device are still saved, but neither the preview restart nor the
        // burst continuation applies to it.
        if (device != cameraDevice) {
            return;
        }
        if (!isVideoRecording()) {
            // The legacy camera stops the preview for a still. It runs on: with "preview after
            // shooting" on, PhotoPreviewTask shows the photo in its review sheet instead.
            ready = false;
            startCameraPreview();
        }
        // The gap between shots is the interval preference in ms, for example "500" for half a
        // second. The phase returns to TAKING_PHOTO, so a shutter press cancels the burst rather
        // than starting a new one.
        if (remainingRepeatPhotos > 0) {
            phase = PHASE_TAKING_PHOTO;
            handler.postDelayed(repeatRunnable, parseInt(SpUtils.getDefault().getString("preference_burst_interval", "0"), 0));
        }
    }

    /**
     * Front-screen light: full brightness and the white overlay while the front-screen torch is
     * on, or for a shot with the front-screen flash; afterwards the settings' brightness again.
     */
    private void lightScreen(boolean shot) {
        String flash = cameraInterface.getFlashMode();
        // For example, the torch value lights the screen for the whole session, while the
        // front-screen on value lights it only while a shot is in progress.
        boolean lit = "flash_frontscreen_torch".equals(flash) || shot && "flash_frontscreen_on".equals(flash);
        PhotoManager manager = cameraInterface.photoManager;
        // The work also runs when the overlay is fully shown, so turning the light off clears it;
        // otherwise the overlay is left as it is.
        if (lit || manager.flashOverlay.getAlpha() == 1.0f) {
            if (manager.flashFader.animator != null) {
                // The shutter fade (FadeOutRunnable) would take the light away.
                manager.flashFader.animator.cancel();
            }
            manager.setBrightness(lit);
            manager.flashOverlay.setAlpha(lit ? 1.0f : 0.0f);
            manager.flashOverlay.setVisibility(lit ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * JPEG rotation for the current device orientation.
     */
    private int getImageRotation() {
        Camera.CameraInfo info = cameraDevice.info;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // For example, with a sensor orientation of 90 and a device orientation of 90, a back
            // camera gives 180; a front camera at 270 gives (270 - 90 + 360) % 360 = 180. Front
            // cameras subtract because their image is mirrored.
            return (info.orientation - currentOrientation + 360) % 360;
        }
        return (info.orientation + currentOrientation) % 360;
    }

    public void cancelTimer() {
        // Only an active countdown is touched; a burst or capture in progress is left alone.
        if (phase == PHASE_TIMER) {
            handler.removeCallbacks(timerRunnable);
            handler.removeCallbacks(beepRunnable);
            phase = PHASE_NORMAL;
        }
    }

    public boolean isOnTimer() {
        return phase == PHASE_TIMER;
    }

    public boolean isTakingPhoto() {
        return phase == PHASE_TAKING_PHOTO;
    }

    public boolean isTakingRepeatPhotos() {
        return remainingRepeatPhotos > 0;
    }

    public boolean isCapturing() {
        // True for a countdown, a capture, remaining burst shots or a recording; closing the
        // camera in any of these states cuts the work short.
        return phase != PHASE_NORMAL || isTakingRepeatPhotos() || isVideoRecording();
    }

    // ---- video ----

    public boolean isVideoRecording() {
        return mediaRecorder != null;
    }

    public boolean isVideoRecordingPaused() {
        return isVideoRecording() && videoPaused;
    }

    /**
     * Recorded time in ms, without the paused stretches.
     */
    public long getVideoTime() {
        if (!isVideoRecording()) {
            return 0L;
        }
        // While paused, the time freezes at the pause start. For example, a start at 10,000, now
        // at 25,000 and 3,000 paused gives 12,000 ms.
        long now = videoPaused ? videoPauseStart : System.currentTimeMillis();
        return now - videoStartTime - videoPausedTotal;
    }

    public void setVideoPaused(boolean paused) {
        // A repeated call is a no-op, so a second pause cannot move the pause start and lose time.
        if (paused == videoPaused) {
            return;
        }
        videoPaused = paused;
        if (paused) {
            videoPauseStart = System.currentTimeMillis();
        } else {
            // The finished pause is added to the total that getVideoTime subtracts.
            videoPausedTotal += System.currentTimeMillis() - videoPauseStart;
        }
    }

    private CamcorderProfile videoProfile() {
        // The stored quality comes first; failing that, the camera's QUALITY_HIGH profile, if it
        // has one, else null.
        CamcorderProfile profile = getCamcorderProfile(cameraInterface.getVideoQuality());
        if (profile == null) {
            int cameraId = currentCameraId();
            try {
                if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_HIGH)) {
                    profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH);
                }
            } catch (RuntimeException e) {
                LogUtils.logException(TAG, "no camcorder profile", e, false);
            }
        }
        return profile;
    }

    private void startVideo() {
        CameraDevice device = cameraDevice;
        CamcorderProfile profile = videoProfile();
        if (device == null || profile == null) {
            LogUtils.reportError(TAG, "startVideo: no camera or profile", false);
            return;
        }
        GalleryRepository storage = cameraInterface.storage;
        Date date = new Date();
        MediaRecorder recorder = new MediaRecorder();
        boolean unlocked = false;
        try {
            // The camera must be unlocked before MediaRecorder can use it; unlocked records
            // whether a relock is needed if setup fails.
            device.camera.unlock();
            unlocked = true;
            recorder.setCamera(device.camera);
            // Sources are set before the output format or profile, as MediaRecorder requires this
            // order. Without audio permission no audio source is set, so the profile's video
            // fields are applied one by one instead of setProfile, which also sets audio.
            boolean audio = PermissionHandler.hasAudioPermission(activity);
            if (audio) {
                recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            }
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            if (audio) {
                recorder.setProfile(profile);
            } else {
                recorder.setOutputFormat(profile.fileFormat);
                recorder.setVideoFrameRate(profile.videoFrameRate);
                recorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
                recorder.setVideoEncodingBitRate(profile.videoBitRate);
                recorder.setVideoEncoder(profile.videoCodec);
            }
            // SAF storage writes through an open file descriptor kept in videoDescriptor until
            // stopVideo; file storage writes to a path.
            if (storage.isUsingSAF()) {
                videoUri = storage.createOutputMediaFileSAF(GalleryRepository.MEDIA_TYPE_VIDEO, "", "mp4", date);
                videoDescriptor = activity.getContentResolver().openFileDescriptor(videoUri, "rw");
                recorder.setOutputFile(videoDescriptor.getFileDescriptor());
            } else {
                videoFile = storage.createOutputMediaFile(GalleryRepository.MEDIA_TYPE_VIDEO, "", "mp4", date);
                recorder.setOutputFile(videoFile.getAbsolutePath());
            }
            // Uses the same rotation as stills, so the player shows the clip upright.
            recorder.setOrientationHint(getImageRotation());
            // A short video clip stops by itself at 15 s, the maximum of its progress bar.
            if (cameraInterface.photoManager.modeHandler instanceof VideoShortUI) {
                // The limit is in ms, so the recorder reports the maximum duration once 15 seconds
                // are recorded.
                recorder.setMaxDuration(15000);
                recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                    @Override
                    public void onInfo(MediaRecorder mr, int what, int extra) {
                        // The comparison ignores a report from a recorder that has already been
                        // replaced or stopped.
                        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED && mr == mediaRecorder) {
                            stopVideo();
                        }
                    }
                });
            }
            // Any failure from unlock to start lands in the catch below, which undoes each step
            // taken so far.
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            LogUtils.logException(TAG, "failed to start video recording", e, true);
            // Reset and release free the recorder, the relock gives the camera back to this class,
            // and a partly written file is deleted.
            recorder.reset();
            recorder.release();
            if (unlocked) {
                relockCamera(device);
            }
            closeVideoDescriptor();
            if (videoFile != null) {
                videoFile.delete();
            }
            videoFile = null;
            videoUri = null;
            Toast.makeText(activity, R.string.camera_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // The recorder is published only after start succeeds, so isVideoRecording never reports a
        // recording that failed to start.
        mediaRecorder = recorder;
        videoStartTime = System.currentTimeMillis();
        videoPausedTotal = 0L;
        videoPaused = false;
        cameraInterface.saveFile = videoFile;
        cameraInterface.lastVideoFileUri = videoUri;
        // Starts the 100 ms time display; it keeps reposting for as long as mediaRecorder is set.
        handler.post(videoTimeRunnable);
        // Only VideoModule screens turn their bottom-right button into the pause button.
        if (cameraInterface.photoManager.modeHandler instanceof VideoModule) {
            // bottom_right turns from switching the camera to pausing the recording.
            new RecordButtonCallback(cameraInterface.photoManager).onResult(Boolean.TRUE);
        }
        // With the photo stamp on, the video gets the same stamp as SRT subtitles, one cue a second.
        SpUtils prefs = SpUtils.getDefault();
        // Subtitles use the stored date, time and GPS formats; the distance units are fixed to
        // metres.
        if ("preference_stamp_yes".equals(prefs.getString("preference_stamp", "preference_stamp_no"))) {
            subtitleTask = new SubtitleVideoTimerTask(cameraInterface, prefs.getString("preference_stamp_dateformat", "preference_stamp_dateformat_default"),
                    prefs.getString("preference_stamp_timeformat", "preference_stamp_timeformat_default"), true, false,
                    prefs.getString("preference_stamp_gpsformat", "preference_stamp_gpsformat_default"), "preference_units_distance_m",
                    "preference_stamp_geo_address_no", videoFile != null ? StorageConstants.StorageType.FILE : StorageConstants.StorageType.SAF);
            subtitleTimer = new Timer();
            // The Timer runs the task on its own thread, with the first cue at once and one per
            // second after that.
            subtitleTimer.schedule(subtitleTask, 0L, 1000L);
        }
    }

    private SubtitleVideoTimerTask subtitleTask;
    private Timer subtitleTimer;

    /**
     * Every 100 ms while recording: the recorded time on the mode's time view and, for a short
     * video, on its progress bar; both go back to zero after the recording.
     */
    private final Runnable videoTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // Returns 0 once the recording has stopped, so the final run resets the display to
            // zero.
            long time = getVideoTime();
            CameraMode mode = cameraInterface.photoManager.modeHandler;
            TextView timeView = mode instanceof VideoModule ? ((VideoModule) mode).videoTimeView
                    : mode instanceof VideoShortUI ? ((VideoShortUI) mode).videoTimeView : null;
            if (timeView != null) {
                // For example, 75,300 ms shows "01:15". Minutes are not wrapped, so a 61-minute
                // recording shows "61:00".
                timeView.setText(String.format(Locale.US, "%02d:%02d", time / 60000L, time / 1000L % 60L));
            }
            // The progress bar takes milliseconds directly, cast to int.
            if (mode instanceof VideoShortUI && ((VideoShortUI) mode).recordProgress != null) {
                ((VideoShortUI) mode).recordProgress.setProgress((int) time);
            }
            // Reposting stops once mediaRecorder is cleared, so stopVideo's single post produces
            // the final reset.
            if (isVideoRecording()) {
                handler.postDelayed(this, 100L);
            }
        }
    };

    private void stopVideo() {
        MediaRecorder recorder = mediaRecorder;
        if (recorder == null) {
            return;
        }
        // Cleared first, so isVideoRecording turns false and the max-duration listener no longer
        // matches this recorder.
        mediaRecorder = null;
        videoPaused = false;
        recorderState.tasks.clear();
        // The subtitle timer is cancelled along with its task, which ends the Timer's thread.
        if (subtitleTask != null) {
            subtitleTask.cancel();
            subtitleTimer.cancel();
            subtitleTask = null;
        }
        boolean saved = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when no frame was recorded; the file is then unusable.
            LogUtils.logException(TAG, "failed to stop video recording", e, false);
            saved = false;
        }
        // Reset and release run whether or not stop succeeded, so the recorder is always freed.
        recorder.reset();
        recorder.release();
        // The camera is relocked for this class's own use after the recorder let go of it; without
        // a device there is nothing to relock.
        if (cameraDevice != null) {
            relockCamera(cameraDevice);
        }
        closeVideoDescriptor();
        GalleryRepository storage = cameraInterface.storage;
        // A saved file is announced to the gallery, and a failed one is deleted; a saved SAF URI
        // is announced through its own call.
        if (videoFile != null) {
            if (saved) {
                storage.broadcastFile(videoFile, false, true, true);
            } else {
                videoFile.delete();
            }
        } else if (videoUri != null && saved) {
            storage.broadcastUri(videoUri, false, true, true, false);
        }
        videoFile = null;
        videoUri = null;
        // Any pending repost is removed, and a single run is posted, so the display resets to
        // zero.
        handler.removeCallbacks(videoTimeRunnable);
        handler.post(videoTimeRunnable);
        // VideoModule screens get the camera-switch icon back on their bottom-right button.
        if (cameraInterface.photoManager.modeHandler instanceof VideoModule) {
            ((VideoModule) cameraInterface.photoManager.modeHandler).bottomRightButton.setImageResource(R.drawable.ic_photo_switch);
        }
        // The gallery thumbnail is refreshed only when a file was actually kept.
        if (saved) {
            cameraInterface.photoManager.updateGalleryIcon();
        }
    }

    private void relockCamera(CameraDevice device) {
        try {
            // A failed relock is only logged; the caller goes on regardless.
            device.camera.lock();
        } catch (RuntimeException e) {
            LogUtils.logException(TAG, "camera lock failed", e, false);
        }
    }

    private void closeVideoDescriptor() {
        // The descriptor exists only for SAF recordings and is nulled after closing, so repeated
        // calls are harmless.
        if (videoDescriptor != null) {
            try {
                videoDescriptor.close();
            } catch (IOException e) {
                LogUtils.logException(TAG, "close video descriptor failed", e, false);
            }
            videoDescriptor = null;
        }
    }

    public CamcorderProfile getCamcorderProfile(String quality) {
        // Null or empty quality text means there is no stored choice; videoProfile then falls back
        // to QUALITY_HIGH.
        if (quality == null || quality.isEmpty()) {
            return null;
        }
        try {
            return CameraUtils.getCamcorderProfile(currentCameraId(), quality);
        } catch (RuntimeException e) {
            LogUtils.logException(TAG, "no camcorder profile for " + quality, e, false);
            return null;
        }
    }

    private int currentCameraId() {
        // Before a device is adopted, the stored default id is used; openCamera has already set it
        // to the camera being opened.
        return cameraDevice != null ? cameraDevice.id : cameraInterface.defaultCameraId;
    }

    // ---- focus ----

    public boolean isFocusing() {
        return focusing;
    }

    /**
     * Cancels a running focus and goes back to the default (centre) focus area.
     */
    public void prepareAutoFocus() {
        CameraDevice device = cameraDevice;
        if (device == null) {
            return;
        }
        // A running focus pass is cancelled first, so its callback cannot act on areas that are
        // about to change.
        if (focusing) {
            cancelFocus(device);
        }
        Camera.Parameters parameters = device.getParameters();
        if (parameters != null && parameters.getMaxNumFocusAreas() > 0) {
            // Null areas hand focus and metering back to the driver's default areas.
            parameters.setFocusAreas(null);
            if (parameters.getMaxNumMeteringAreas() > 0) {
                parameters.setMeteringAreas(null);
            }
            device.setParameters(parameters);
        }
    }

    /**
     * Runs one autofocus. It needs a running preview; outside auto and macro focus it runs only
     * when manual (a user request). With cancelFirst a focus already running is restarted.
     */
    public void triggerFocus(boolean startup, boolean manual, boolean cancelFirst) {
        final CameraDevice device = cameraDevice;
        // Focus needs a running preview and is never started during a capture or a recording.
        if (device == null || !ready || phase == PHASE_TAKING_PHOTO || isVideoRecording()) {
            return;
        }
        Camera.Parameters parameters = device.getParameters();
        if (parameters == null) {
            return;
        }
        String focusMode = parameters.getFocusMode();
        boolean autoMode = Camera.Parameters.FOCUS_MODE_AUTO.equals(focusMode) || Camera.Parameters.FOCUS_MODE_MACRO.equals(focusMode);
        // Auto and macro always proceed. Other modes proceed only for a manual request outside
        // startup; for example, a tap on continuous-picture runs one pass, while applyFocusMode's
        // follow-up does not.
        if (!autoMode && (startup || !manual)) {
            return;
        }
        // Without cancelFirst, a focus pass already running is left to finish and this request is
        // dropped.
        if (focusing) {
            if (!cancelFirst) {
                return;
            }
            cancelFocus(device);
        }
        focusing = true;
        try {
            device.camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    focusing = false;
                    LogUtils.logDebug(TAG, "autofocus done: " + success);
                    if (drawPreview != null) {
                        drawPreview.invalidate();
                    }
                }
            });
        } catch (RuntimeException e) {
            focusing = false;
            LogUtils.logException(TAG, "autoFocus failed", e, false);
        }
    }

    /**
     * Focuses and meters on a tapped point of the preview view.
     */
    public void touchFocus(float x, float y, int viewWidth, int viewHeight) {
        CameraDevice device = cameraDevice;
        if (device == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        Camera.Parameters parameters = device.getParameters();
        if (parameters == null || parameters.getMaxNumFocusAreas() <= 0 && parameters.getMaxNumMeteringAreas() <= 0) {
            triggerFocus(false, true, true);
            return;
        }
        // View coordinates to the sensor's -1000..1000 space, undoing the display orientation.
        float nx = x / viewWidth * 2000f - 1000f;
        // For example, a tap at the view centre maps to (0, 0), and the top-left corner maps to
        // (-1000, -1000).
        float ny = y / viewHeight * 2000f - 1000f;
        float sx;
        float sy;
        // This undoes setDisplayOrientation. For example, at 90 a tap at the top-right corner,
        // (1000, -1000), becomes (-1000, -1000) on the sensor.
        switch (cameraDisplayRotation) {
            case 90:
                sx = ny;
                sy = -nx;
                break;
            case 180:
                sx = -nx;
                sy = -ny;
                break;
            case 270:
                sx = -ny;
                sy = nx;
                break;
            default:
                sx = nx;
                sy = ny;
                break;
        }
        // Front images are mirrored, so the sensor x is flipped back.
        if (device.info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            sx = -sx;
        }
        int half = 100;
        // The centre is clamped 100 units inside the edges, so the 200x200 area always stays
        // within -1000..1000. For example, a centre at -1000 becomes -900, giving the rectangle
        // -1000..-800.
        int cx = Math.max(-1000 + half, Math.min(1000 - half, (int) sx));
        int cy = Math.max(-1000 + half, Math.min(1000 - half, (int) sy));
        // One area with the maximum weight of 1000, used for both focus and metering where each is
        // supported.
        List<Camera.Area> areas = Collections.singletonList(new Camera.Area(new Rect(cx - half, cy - half, cx + half, cy + half), 1000));
        if (parameters.getMaxNumFocusAreas() > 0) {
            parameters.setFocusAreas(areas);
        }
        if (parameters.getMaxNumMeteringAreas() > 0) {
            parameters.setMeteringAreas(areas);
        }
        device.setParameters(parameters);
        // A manual request with cancelFirst, so the tap restarts any focus pass already running
        // and also runs in continuous modes.
        triggerFocus(false, true, true);
    }

    private void cancelFocus(CameraDevice device) {
        try {
            device.camera.cancelAutoFocus();
        } catch (RuntimeException e) {
            LogUtils.logException(TAG, "cancelAutoFocus failed", e, false);
        }
        // Cleared even if cancel threw, so later focus requests are not blocked.
        focusing = false;
    }

    /**
     * Applies a "focus_mode_*" value; with save it is stored for this camera and mode, with
     * autoFocus a focus runs afterwards.
     */
    public void applyFocusMode(String focusValue, boolean startup, boolean save, boolean autoFocus) {
        CameraDevice device = cameraDevice;
        if (device == null) {
            return;
        }
        Camera.Parameters parameters = device.getParameters();
        String focusMode = toFocusMode(focusValue);
        // Unknown values and modes the device lacks are ignored, and nothing is stored for them.
        if (parameters == null || !CameraDevice.contains(parameters.getSupportedFocusModes(), focusMode)) {
            return;
        }
        if (focusing) {
            cancelFocus(device);
        }
        parameters.setFocusMode(focusMode);
        device.setParameters(parameters);
        if (save) {
            // The value is stored per camera, capture mode and photo-or-video, so each combination
            // keeps its own focus choice.
            SpUtils.getDefault().putString(CameraUtils.focusValueKey(cameraInterface.getCameraId(), cameraInterface.captureMode, !videoMode), focusValue);
        }
        if (autoFocus) {
            // Passed as non-manual, so the follow-up focus runs only in auto and macro modes.
            triggerFocus(startup, false, true);
        }
    }

    // ---- zoom ----

    public void setZoom(int zoom) {
        if (cameraDevice != null && zoomSupported) {
            // Clamped to 0..maxZoom, so slider values outside the range cannot reach the driver.
            cameraDevice.setZoom(Math.max(0, Math.min(zoom, maxZoom)));
        }
    }

    public float getZoomRatio() {
        if (cameraDevice == null || zoomRatios == null || zoomRatios.isEmpty()) {
            return 1.0f;
        }
        // The level indexes zoomRatios; for example, ratios [100, 110, ...] at level 1 give 1.1x.
        int zoom = Math.min(cameraDevice.getZoom(), zoomRatios.size() - 1);
        return zoomRatios.get(zoom) / 100.0f;
    }

    public float getMaxZoomFactor() {
        if (zoomRatios == null || zoomRatios.isEmpty()) {
            return 1.0f;
        }
        return zoomRatios.get(Math.min(maxZoom, zoomRatios.size() - 1)) / 100.0f;
    }

    /**
     * The first zoom index whose ratio reaches the given factor, or the last one.
     */
    public int toProgress(float ratio) {
        if (zoomRatios == null || zoomRatios.isEmpty()) {
            return 0;
        }
        // For example, with ratios [100, 150, 200, 300], a factor of 1.8 targets 180 and returns
        // index 2 (200%); a factor of 5.0 returns the last index.
        int target = Math.round(ratio * 100.0f);
        int last = Math.min(maxZoom, zoomRatios.size() - 1);
        for (int i = 0; i <= last; i++) {
            if (zoomRatios.get(i) >= target) {
                return i;
            }
        }
        return last;
    }

    // ---- exposure, flash, white balance, scene ----

    public void setExposure(int exposure, boolean save) {
        CameraDevice device = cameraDevice;
        // A camera without a compensation range ignores exposure changes, and nothing is stored
        // for it.
        if (device == null || maxExposure <= minExposure) {
            return;
        }
        int value = Math.max(minExposure, Math.min(exposure, maxExposure));
        Camera.Parameters parameters = device.getParameters();
        if (parameters != null) {
            parameters.setExposureCompensation(value);
            device.setParameters(parameters);
        }
        if (save) {
            // Stored per camera id as a string; applySettings reads it back through
            // storedExposure.
            SpUtils.getDefault().putString(CameraUtils.exposurePrefKey(String.valueOf(device.id)), String.valueOf(value));
        }
    }

    public int getCurrentExposure() {
        Camera.Parameters parameters = cameraDevice == null ? null : cameraDevice.getParameters();
        return parameters == null ? 0 : parameters.getExposureCompensation();
    }

    private int storedExposure() {
        // A missing or unparsable value counts as 0 compensation.
        return parseInt(SpUtils.getDefault().getString(CameraUtils.exposurePrefKey(String.valueOf(currentCameraId())), "0"), 0);
    }

    /**
     * Applies and stores a "flash_*" value. The front-screen values turn the LED off and light
     * the screen instead (lightScreen).
     */
    public void setFlashValue(String value) {
        CameraDevice device = cameraDevice;
        if (device == null) {
            return;
        }
        Camera.Parameters parameters = device.getParameters();
        String flashMode = toFlashMode(value);
        if (parameters != null && CameraDevice.contains(parameters.getSupportedFlashModes(), flashMode)) {
            parameters.setFlashMode(flashMode);
            device.setParameters(parameters);
        }
        // The value is stored even when the LED mode is unsupported, so front-screen choices
        // persist and lightScreen can act on them.
        SpUtils.getDefault().putString(CameraUtils.flashValueKey(cameraInterface.getCameraId(), cameraInterface.captureMode), value);
        lightScreen(false);
    }

    public List<String> getSupportedWhiteBalances() {
        Camera.Parameters parameters = cameraDevice == null ? null : cameraDevice.getParameters();
        return parameters == null ? null : parameters.getSupportedWhiteBalance();
    }

    public List<String> getSupportedSceneModes() {
        Camera.Parameters parameters = cameraDevice == null ? null : cameraDevice.getParameters();
        return parameters == null ? null : parameters.getSupportedSceneModes();
    }

    /**
     * The display entry of a value from two parallel string arrays; null when not listed.
     */
    public String getEntryForValue(String value, int entriesRes, int valuesRes) {
        String[] entries = activity.getResources().getStringArray(entriesRes);
        String[] values = activity.getResources().getStringArray(valuesRes);
        // The shorter of the two arrays bounds the loop, so arrays of different lengths cannot
        // cause an index error.
        for (int i = 0; i < values.length && i < entries.length; i++) {
            if (values[i].equals(value)) {
                return entries[i];
            }
        }
        return null;
    }

    // ---- value mapping ----

    private static String toFlashMode(String value) {
        // Null and every unlisted value, including the front-screen ones, map to the LED being
        // off.
        if (value == null) {
            return Camera.Parameters.FLASH_MODE_OFF;
        }
        switch (value) {
            case "flash_on":
                return Camera.Parameters.FLASH_MODE_ON;
            case "flash_auto":
                return Camera.Parameters.FLASH_MODE_AUTO;
            case "flash_torch":
                return Camera.Parameters.FLASH_MODE_TORCH;
            case "flash_red_eye":
                return Camera.Parameters.FLASH_MODE_RED_EYE;
            default:
                return Camera.Parameters.FLASH_MODE_OFF;
        }
    }

    /**
     * Pairs of a stored value and a driver focus mode. Locked focus uses the driver's auto mode,
     * so the reverse lookup, which returns the first match, always gives focus_mode_auto.
     */
    private static final String[][] FOCUS_MODES = {
            {"focus_mode_auto", Camera.Parameters.FOCUS_MODE_AUTO},
            {"focus_mode_infinity", Camera.Parameters.FOCUS_MODE_INFINITY},
            {"focus_mode_macro", Camera.Parameters.FOCUS_MODE_MACRO},
            {"focus_mode_fixed", Camera.Parameters.FOCUS_MODE_FIXED},
            {"focus_mode_edof", Camera.Parameters.FOCUS_MODE_EDOF},
            {"focus_mode_continuous_picture", Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE},
            {"focus_mode_continuous_video", Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO},
            {"focus_mode_locked", Camera.Parameters.FOCUS_MODE_AUTO},
    };

    private static String toFocusMode(String value) {
        for (String[] pair : FOCUS_MODES) {
            if (pair[0].equals(value)) {
                return pair[1];
            }
        }
        return null;
    }

    private static String fromFocusMode(String mode) {
        for (String[] pair : FOCUS_MODES) {
            if (pair[1].equals(mode)) {
                return pair[0];
            }
        }
        return null;
    }

    /**
     * The vendor key that sets ISO on this device, or null when it has none.
     */
    private static String isoKey(Camera.Parameters parameters) {
        // Probes "iso-values", "iso-speed-values" and "nv-picture-iso-values" in order; a device
        // listing only "iso-mode-values" is set through the "iso" key.
        String[] keys = {"iso", "iso-speed", "nv-picture-iso"};
        for (String key : keys) {
            if (parameters.get(isoValuesKey(key)) != null) {
                return key;
            }
        }
        return parameters.get("iso-mode-values") != null ? "iso" : null;
    }

    private static String isoValuesKey(String isoKey) {
        return isoKey + "-values";
    }

    private static List<String> splitValues(String values) {
        List<String> list = new ArrayList<>();
        // Entries are trimmed and empty ones dropped; for example, " auto, 100,,200" gives [auto,
        // 100, 200].
        for (String value : values.split(",")) {
            if (!value.trim().isEmpty()) {
                list.add(value.trim());
            }
        }
        return list;
    }

    private static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException | NullPointerException e) {
            return fallback;
        }
    }

    /**
     * The video qualities ("<CamcorderProfile quality>") the current camera has a profile for,
     * best first.
     */
    public static class VideoQualityHandler {
        /**
         * Checked best first; each supported constant is stored as its decimal string.
         */
        private static final int[] QUALITIES = {
                CamcorderProfile.QUALITY_2160P, CamcorderProfile.QUALITY_1080P, CamcorderProfile.QUALITY_720P,
                CamcorderProfile.QUALITY_480P, CamcorderProfile.QUALITY_CIF, CamcorderProfile.QUALITY_QVGA};

        private List<String> supportedQualities;

        public List<String> getSupportedQualities() {
            return supportedQualities;
        }

        public void update(CameraDevice device) {
            List<String> qualities = new ArrayList<>();
            for (int quality : QUALITIES) {
                try {
                    // A failed check on one quality is logged and skipped, so the others are still
                    // listed.
                    if (CamcorderProfile.hasProfile(device.id, quality)) {
                        qualities.add(String.valueOf(quality));
                    }
                } catch (RuntimeException e) {
                    LogUtils.logException(TAG, "hasProfile failed", e, false);
                }
            }
            supportedQualities = qualities;
        }
    }

    /**
     * Stops and releases a device off the main thread; the listener hears of it afterwards.
     */
    public class CloseTask extends ThreadUtils.SimpleTask<Boolean> {
        /**
         * Stops and releases the device off the main thread, then tells the listener; the latch
         * lets another thread wait for the release.
         */
        public final CameraDevice device;
        public final CloseListener listener;
        private final CountDownLatch done = new CountDownLatch(1);

        public CloseTask(CameraDevice device, CloseListener listener) {
            this.device = device;
            this.listener = listener;
        }

        @Override
        public Boolean doInBackground() {
            try {
                device.stopPreview();
                device.release();
            } finally {
                // Counted down in finally, so waiters are freed even if stop or release throws.
                done.countDown();
            }
            return Boolean.TRUE;
        }

        @Override
        public void onSuccess(Boolean result) {
            finish();
        }

        @Override
        public void onFail(Throwable t) {
            super.onFail(t);
            finish();
        }

        private void finish() {
            // The shared state is reset only while this is still the current task; once
            // waitForClose has taken over, only the listener is told.
            if (closeCameraTask == this) {
                closeCameraTask = null;
                cameraOpenState = CameraOpenState.CAMERAOPENSTATE_CLOSED;
                releasePreviewTexture();
            }
            if (listener != null) {
                listener.onClosed();
            }
        }

        /**
         * Blocks until the device is released. With uninterruptibly an interrupt does not end
         * the wait early; the interrupt flag is restored afterwards.
         */
        public void waitForCompletion(boolean uninterruptibly) {
            boolean interrupted = false;
            // The loop retries the await after each interrupt in uninterruptible mode; otherwise
            // the first interrupt ends the wait before the device is released.
            while (true) {
                try {
                    done.await();
                    break;
                } catch (InterruptedException e) {
                    interrupted = true;
                    if (!uninterruptibly) {
                        break;
                    }
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
