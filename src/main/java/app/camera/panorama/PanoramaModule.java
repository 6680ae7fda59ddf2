/*
 * Runs a whole panorama shot through shared state on the main thread. captureState tells preview
 * (0) from sweep (1), previewing tracks the camera preview, running covers the making and saving
 * of a mosaic, and paused and isDestroyed keep the preview from restarting. The camera opens in
 * onResumeAfterSuper and closes in onPauseBeforeSuper, close and onDestroy. openCamera must run
 * before startCameraPreview and startPanorama, which need its preview size and an initialized
 * tracker. Worker threads meet the main thread through lock and cancelRequested, which
 * CancelClickListener sets, and through handler, whose messages end a save by calling
 * resetToPreview.
 */
package app.camera.panorama;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.camera.Mosaic;
import com.android.camera.ui.LayoutNotifyView;
import com.pridenix.camerax.max.R;
import com.pridenix.camerax.max.main.Camera14Activity;
import com.pridenix.camerax.max.widget.ModulePicker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;

import app.camera.CameraSettings;
import app.camera.GalleryRepository;
import app.camera.PermissionHandler;
import app.camera.device.CameraDevice;
import app.gallery.GalleryUtils;
import app.lifecycle.Callback;
import app.lifecycle.log.LogUtils;
import app.mosaic.MosaicPreviewRenderer;
import app.mosaic.MosaicPreviewView;
import app.mosaic.MotionTracker;
import core.camera.preview.PreviewSizer;
import core.camera.preview.RotationUtils;
import core.camera.preview.layout.LayoutListener;
import device.camera.legacy.CameraDisabledException;
import device.camera.legacy.CameraHardwareException;
import device.camera.legacy.CameraHelper;

/**
 * The panorama module. It opens the back camera on its own and feeds the preview frames through
 * the renderer to the motion tracker. The shutter starts a sweep; MotionCallback stops it at
 * the 160 degree limit, or the shutter does. MosaicThread then stitches the mosaic while
 * ProgressThread shows the progress, and SavePanoramaTask saves the JPEG.
 * Host calls: attach, then onResumeBeforeSuper and onResumeAfterSuper on resume; onPauseBeforeSuper
 * and onPauseAfterSuper on pause; openGallery opens the gallery; close drops the module when another
 * mode is picked.
 */
public class PanoramaModule implements CameraModule, LayoutListener {
    private static final String TAG = "CAM PanoModule";
    /** Largest preview the mosaic works on (pixels). */
    private static final int MAX_PREVIEW_PIXELS = 960 * 720;
    /** Width the gallery thumbnail is decoded at, about. */
    private static final int THUMBNAIL_WIDTH = 512;
    /**
     * Codes of the messages handler receives; both lead back to the preview, and the error code
     * adds a toast first.
     */
    public static final int MSG_GENERATE_FINAL_MOSAIC_ERROR = 2;
    public static final int MSG_END_SAVING_RESET_TO_PREVIEW = 3;

    /** A generated mosaic; success is false when the library failed. */
    public static class MosaicResult {
        public final boolean success;
        public final byte[] jpegData;
        public final int width;
        public final int height;

        public MosaicResult() {
            // The failure result: no data and zero size, so success false is the only field
            // callers need to check.
            this(false, null, 0, 0);
        }

        public MosaicResult(boolean success, byte[] jpegData, int width, int height) {
            this.success = success;
            this.jpegData = jpegData;
            this.width = width;
            this.height = height;
        }
    }

    /** Where SavePanoramaTask put the JPEG; mode 0 = file, 1 = SAF, 2 = MediaStore. */
    public static class SaveResult {
        public final boolean saved;
        public final File file;
        public final Uri uri;
        public final int mode;

        public SaveResult(boolean saved, File file, Uri uri, int mode) {
            this.saved = saved;
            this.file = file;
            this.uri = uri;
            this.mode = mode;
        }
    }

    /** Lets one mosaic be generated at a time; acquire waits without being interruptible. */
    public static class MosaicSemaphore extends Semaphore {
        public MosaicSemaphore() {
            super(1);
        }

        @Override
        public void acquire() {
            // Semaphore.acquire declares InterruptedException. This override drops it, so callers
            // need no catch, and an interrupt cannot end the wait early.
            acquireUninterruptibly();
        }
    }

    public Camera14Activity activity;
    public GalleryRepository storageUtils;
    /**
     * Set by close and onDestroy and never cleared here, so the shutter, onResumeAfterSuper and
     * the cancel button all stop acting once it is true.
     */
    public volatile boolean isDestroyed;
    /**
     * Starts true, so the shutter does nothing until onResumeBeforeSuper or onResumeAfterSuper
     * clears it.
     */
    public boolean paused = true;
    /** A mosaic is being generated and saved; ProgressThread runs while this is set. */
    public volatile boolean running;
    /** Cancels the stitching (CancelClickListener); passed to the library's reportProgress. */
    public volatile boolean cancelRequested;
    /**
     * Monitor shared with the saving threads. CancelClickListener notifies it after setting
     * cancelRequested, so a waiting thread sees the cancel without sitting out its timeout.
     */
    public final Object lock = new Object();
    public final MosaicSemaphore mosaicSemaphore = new MosaicSemaphore();
    /**
     * Created in attach on the main looper, so its messages, whichever thread sends them, run
     * resetToPreview on the main thread.
     */
    public Handler handler;
    public MosaicPreviewRenderer renderer;
    /** Start of the sweep, the date of the saved panorama. */
    public long timestamp;
    /** 0 while only previewing; 1 while a sweep feeds frames to the mosaic. */
    public int captureState;
    public final MotionTracker motionTracker = new MotionTracker();
    /**
     * Installed as the tracker's listener only between startPanorama and stopPanorama, so motion
     * outside a sweep reaches no callback.
     */
    public MotionCallback motionCallback;

    public View shutterButton;
    public MosaicPreviewView previewView;
    public LayoutNotifyView previewArea;
    public View savingLayout;
    /** Shown during a sweep; tinted while the camera moves too fast. */
    public TextView indicator;
    /** Sweep progress in degrees. */
    public ProgressBar mosaicProgress;
    /** Stitching progress in percent. */
    public ProgressBar progressBar;
    /** Horizontal and vertical view angle in degrees; they turn preview widths into degrees. */
    public float horizontalViewAngle = 60f;
    public float verticalViewAngle = 45f;
    public final float[] tmpPoints = new float[2];
    /** Turns the sweep from camera frame axes to screen axes. */
    public final Matrix matrix = new Matrix();

    /** The open camera, null while closed. */
    public CameraDevice cameraDevice;
    /**
     * Gives the renderer's sample size from the camera preview size.
     */
    public final PreviewSizer mPreviewSizer = new PreviewSizer();
    /** Display rotation in degrees. */
    public int displayRotation;
    /** The texture the camera previews into; the frames themselves come from the preview callback. */
    public SurfaceTexture mMosaicPreview;
    /**
     * True only between a successful startCameraPreview and the next stopCameraPreview;
     * startPanorama will not start without it.
     */
    public boolean previewing;
    /**
     * The preview size the camera actually applied, read back in openCamera. A change
     * reinitializes the tracker and sets the callback buffer size.
     */
    public int previewWidth;
    public int previewHeight;
    /**
     * Derived from displayRotation and the camera's mounting; configMosaicPreview uses it to
     * rotate the renderer and the matrix.
     */
    public int cameraDisplayOrientation;
    /**
     * Set by startPanorama and read through getOrientation while the panorama is saved.
     */
    public int captureOrientation;

    @Override
    public void attach(Camera14Activity activity, ViewGroup content, ModulePicker modulePicker, boolean intent) {
        this.activity = activity;
        // onImageSaved later asks this storage whether SAF is in use.
        this.storageUtils = activity.moduleController.cameraState.storage;
        // With attachToRoot true, inflate returns content itself, so the lookups below search the
        // whole container the layout was added to.
        View root = LayoutInflater.from(activity).inflate(R.layout.module_panorama, content, true);
        previewArea = (LayoutNotifyView) root.findViewById(R.id.pano_preview_area);
        previewView = (MosaicPreviewView) root.findViewById(R.id.pano_preview);
        indicator = (TextView) root.findViewById(R.id.pano_indicator);
        mosaicProgress = (ProgressBar) root.findViewById(R.id.pano_progress);
        shutterButton = root.findViewById(R.id.pano_shutter);
        savingLayout = root.findViewById(R.id.pano_saving);
        progressBar = (ProgressBar) root.findViewById(R.id.pano_saving_progress);
        root.findViewById(R.id.pano_cancel).setOnClickListener(new CancelClickListener(this));
        shutterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShutterClick();
            }
        });
        // Layout changes of the preview area come back to this module as its LayoutListener.
        previewArea.setOnLayoutChangeListener(this);
        motionCallback = new MotionCallback(this);
        // The renderer is also the camera's preview callback (see startCameraPreview), so frames
        // pass through it to the motion tracker.
        renderer = new MosaicPreviewRenderer(previewView, motionTracker);
        renderer.frameListener = new PanoramaTickRunnable(this);
        // Runs on the main thread for any message code; only MSG_GENERATE_FINAL_MOSAIC_ERROR adds
        // the toast before the reset.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == MSG_GENERATE_FINAL_MOSAIC_ERROR) {
                    Toast.makeText(PanoramaModule.this.activity, R.string.failed_to_save_photo, Toast.LENGTH_SHORT).show();
                }
                resetToPreview();
                return true;
            }
        });
        // Read once here; onConfigurationChanged and openCamera refresh it later.
        displayRotation = RotationUtils.getDisplayRotation(activity);
    }

    /**
     * Before the activity's onResume: the module may open the camera again.
     */
    @Override
    public void onResumeBeforeSuper() {
        paused = false;
    }

    @Override
    public void onResumeAfterSuper() {
        // Cleared here as well, so this call alone is enough to resume the module.
        paused = false;
        if (isDestroyed) {
            return;
        }
        if (!PermissionHandler.hasCameraPermission(activity)) {
            // Without permission the camera stays closed and no preview starts; the next resume
            // checks again.
            activity.permissionHelper.requestCameraPermission();
            return;
        }
        // openCamera returns at once when the camera is already open.
        openCamera();
        // A mosaic still being saved restarts the preview when it is done.
        if (!running) {
            resetToPreview();
        }
    }

    /**
     * Before the activity's onPause: a sweep is dropped and the camera closed; a mosaic being
     * generated goes on.
     */
    @Override
    public void onPauseBeforeSuper() {
        // paused is set first because the abort below runs resetToPreview. That call then leaves
        // the preview stopped instead of restarting it on a camera about to close.
        paused = true;
        if (captureState != 0) {
            stopPanorama(true);
        }
        closeCamera();
    }

    /**
     * After the activity's onPause: the next preview shows its first frame afresh, and the
     * library's memory is freed unless a mosaic is being generated.
     */
    @Override
    public void onPauseAfterSuper() {
        if (previewView != null) {
            previewView.setVisibility(View.INVISIBLE);
        }
        if (!running) {
            // A mosaic still being made reads the tracker's frames through generateFinalMosaic, so
            // clearing waits for a later pause or onDestroy.
            motionTracker.clear();
        }
    }

    @Override
    public void onUserInteraction() {
        // User interaction changes nothing here.
    }

    /**
     * The gallery button, after its ad.
     */
    @Override
    public void openGallery() {
        LogUtils.logDebug(TAG, "clickedGallery");
        GalleryUtils.openGallery(activity, storageUtils);
    }

    /**
     * Another mode was picked: the sweep and the camera are dropped, then the callback gets TRUE.
     */
    @Override
    public void close(Callback<Boolean> callback) {
        // isDestroyed goes first for the same reason paused does in onPauseBeforeSuper: the
        // aborted sweep's resetToPreview must not restart the preview.
        isDestroyed = true;
        if (captureState != 0) {
            stopPanorama(true);
        }
        closeCamera();
        if (callback != null) {
            // TRUE is sent even while running is set; close does not wait for a mosaic in
            // progress.
            callback.onResult(Boolean.TRUE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Back aborts a sweep and is ignored while a mosaic is generated.
     */
    @Override
    public boolean onBackPressed() {
        if (running) {
            return true;
        }
        if (captureState != 0) {
            stopPanorama(true);
            return true;
        }
        // false leaves the back key to the host.
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        displayRotation = RotationUtils.getDisplayRotation(activity);
        if (cameraDevice != null) {
            // Only an open camera has info to compute from; the layout request then lets
            // configMosaicPreview apply the new orientation.
            cameraDisplayOrientation = RotationUtils.getCameraDisplayOrientation(displayRotation, cameraDevice.info);
            previewArea.layoutListenerHolder.requestLayoutChange();
        }
    }

    @Override
    public void onDestroy() {
        isDestroyed = true;
        // Unlike close, a sweep in progress is not stopped first; closeCamera still stops the
        // preview.
        closeCamera();
        if (!running) {
            motionTracker.clear();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onStop() {
    }

    public Camera14Activity getActivity() {
        return activity;
    }

    public GalleryRepository getStorageUtils() {
        return storageUtils;
    }

    /**
     * Orientation to store with the panorama, fixed when the sweep started.
     */
    public int getOrientation() {
        return captureOrientation;
    }

    private void onShutterClick() {
        // Taps are ignored before resume, after close and while a mosaic is being made and saved;
        // otherwise the shutter toggles between starting and ending a sweep.
        if (isDestroyed || paused || running) {
            return;
        }
        if (captureState == 0) {
            startPanorama();
        } else {
            stopPanorama(false);
        }
    }

    private void startPanorama() {
        // Needs a running preview and a tracker initialized by openCamera; otherwise the tap does
        // nothing.
        if (!previewing || !motionTracker.initialized) {
            return;
        }
        LogUtils.logDebug(TAG, "startPanorama");
        timestamp = System.currentTimeMillis();
        // Device orientation from the display rotation, compensated by the sensor's mounting.
        int deviceOrientation = RotationUtils.normalize(-displayRotation);
        int sensorOrientation = cameraDevice.info.orientation;
        // A front camera subtracts its sensor orientation and a back camera adds it. The result is
        // fixed for the whole sweep and saved with the panorama.
        captureOrientation = cameraDevice.info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? RotationUtils.normalize(deviceOrientation - sensorOrientation)
                : RotationUtils.normalize(deviceOrientation + sensorOrientation);
        // The tracker is reset before its listener is set, so callbacks start with this sweep.
        motionTracker.reset();
        motionTracker.listener = motionCallback;
        mosaicProgress.setProgress(0);
        mosaicProgress.setVisibility(View.VISIBLE);
        // Removes any tint left over from a too-fast warning in an earlier sweep.
        indicator.setBackgroundTintList(null);
        indicator.setVisibility(View.VISIBLE);
        // Set last; onShutterClick now takes the next tap as the end of the sweep.
        captureState = 1;
    }

    /**
     * Ends the sweep. Unless aborted, the mosaic is generated and saved on MosaicThread, with
     * ProgressThread showing the progress; an aborted sweep goes back to the preview.
     */
    public void stopPanorama(boolean aborted) {
        LogUtils.logDebug(TAG, "stopPanorama: aborted " + aborted);
        captureState = 0;
        // Cleared first, so no motion callback arrives for a sweep that is ending.
        motionTracker.listener = null;
        mosaicProgress.setVisibility(View.INVISIBLE);
        indicator.setVisibility(View.INVISIBLE);
        // Stopping the preview ends the frame feed, so the tracker holds only this sweep's frames
        // when stitching starts.
        stopCameraPreview();
        // There are three cases. A finished sweep with no save in progress starts one, and an
        // abort with none in progress goes back to the preview. When running is already set,
        // nothing more happens here, and the save's own handler message resets later.
        if (!aborted && !running) {
            running = true;
            // Cleared so that a cancel tapped during an earlier save does not stop this one.
            cancelRequested = false;
            progressBar.setProgress(0);
            savingLayout.setVisibility(View.VISIBLE);
            shutterButton.setVisibility(View.INVISIBLE);
            // Both threads get this module; running was set above, which keeps ProgressThread
            // going.
            new ProgressThread(this).start();
            new MosaicThread(this).start();
        } else if (!running) {
            resetToPreview();
        }
    }

    /**
     * Handler messages 2 and 3: the saving screen goes and the preview starts again.
     */
    private void resetToPreview() {
        // Clearing running makes the shutter work again and lets a later stopPanorama start a new
        // save.
        running = false;
        captureState = 0;
        savingLayout.setVisibility(View.GONE);
        shutterButton.setVisibility(View.VISIBLE);
        mosaicProgress.setVisibility(View.INVISIBLE);
        indicator.setVisibility(View.INVISIBLE);
        // Skipped until openCamera has initialized the tracker.
        if (motionTracker.initialized) {
            motionTracker.reset();
        }
        // The preview restarts only while the module is resumed and not closed; otherwise the next
        // onResumeAfterSuper starts it.
        if (!paused && !isDestroyed) {
            startCameraPreview();
        }
    }

    /**
     * Stitches the frames of the sweep and compresses the mosaic to a JPEG; any thread. Returns
     * null when the user cancelled, and an unsuccessful result when the library failed.
     */
    public MosaicResult generateFinalMosaic(boolean highRes) {
        int result = motionTracker.createMosaic(highRes);
        if (result == Mosaic.MOSAIC_RET_CANCELLED) {
            // Null rather than a failed result, so callers can tell a user cancel from a failure.
            return null;
        } else if (result == Mosaic.MOSAIC_RET_ERROR) {
            return new MosaicResult();
        }
        byte[] imageData = motionTracker.getFinalMosaicNV21();
        if (imageData == null) {
            LogUtils.reportError(TAG, "getFinalMosaicNV21() returned null", false);
            return new MosaicResult();
        }
        // The library appends width and height as two big-endian ints.
        int len = imageData.length - 8;
        // A trailer of 00 00 0A 00 00 00 02 D0 gives width 2560 and height 720. The top byte is
        // not masked, so a value of 0x80 or more there makes the number negative and fails the
        // check below.
        int width = (imageData[len] << 24) + ((imageData[len + 1] & 0xFF) << 16)
                + ((imageData[len + 2] & 0xFF) << 8) + (imageData[len + 3] & 0xFF);
        int height = (imageData[len + 4] << 24) + ((imageData[len + 5] & 0xFF) << 16)
                + ((imageData[len + 6] & 0xFF) << 8) + (imageData[len + 7] & 0xFF);
        LogUtils.logDebug(TAG, "ImLength = " + len + ", W = " + width + ", H = " + height);
        if (width <= 0 || height <= 0) {
            LogUtils.reportError(TAG, "width|height <= 0!!, len = " + len + ", W = " + width + ", H = " + height, false);
            return new MosaicResult();
        }
        // The NV21 pixels come before the trailer, so the same array serves as the image; quality
        // 100 is the highest JPEG setting.
        YuvImage yuvImage = new YuvImage(imageData, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        yuvImage.compressToJpeg(new Rect(0, 0, width, height), 100, out);
        return new MosaicResult(true, out.toByteArray(), width, height);
    }

    /**
     * The preview area's size changed (LayoutNotifyView): the frame sampling follows it.
     */
    public void configMosaicPreview(int width, int height) {
        LogUtils.logDebug(TAG, "configMosaicPreview: " + width + "/" + height);
        // The sample size comes from the camera's preview dimensions through PreviewSizer.
        renderer.setSampleSize(mPreviewSizer.getSampleSize(previewWidth, previewHeight));
        renderer.rotation = cameraDisplayOrientation;
        matrix.setRotate(cameraDisplayOrientation);
        // Redraws with the new sampling and rotation.
        previewView.requestRender();
    }

    /**
     * SavePanoramaTask wrote the panorama; background thread. The photo module's last images
     * get it.
     */
    public void onImageSaved(File file, Uri uri, long timestamp, int orientation) {
        LogUtils.logDebug(TAG, "onImageSaved: " + (file != null ? file : uri));
        // A file means FILE; otherwise the storage setting picks SAF or MEDIASTORE for the uri.
        CameraSettings.LastImagesType type = file != null ? CameraSettings.LastImagesType.FILE
                : storageUtils.isUsingSAF() ? CameraSettings.LastImagesType.SAF : CameraSettings.LastImagesType.MEDIASTORE;
        activity.moduleController.cameraState.addLastImage(
                new CameraSettings.LastImageEntry(uri, file != null ? file.getAbsolutePath() : null, true), type);
    }

    /**
     * Shows the saved panorama on the gallery button.
     */
    public void updateThumbnail(byte[] jpegData, int width, int orientation) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Picks a power of two near width / THUMBNAIL_WIDTH. A 4000-pixel-wide panorama gives 4000
        // / 512 = 7, rounded down to 4, so it decodes about 1000 pixels wide; anything under 1024
        // wide decodes at full size.
        options.inSampleSize = Integer.highestOneBit(Math.max(1, width / THUMBNAIL_WIDTH));
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
        if (bitmap == null) {
            LogUtils.reportError(TAG, "updateThumbnail: failed to decode the panorama", false);
            return;
        }
        // A zero orientation keeps the decoded bitmap; otherwise a filtered, rotated copy replaces
        // it.
        if (orientation != 0) {
            Matrix rotation = new Matrix();
            rotation.setRotate(orientation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation, true);
        }
        GalleryUtils.updateGalleryIcon(activity, bitmap);
    }

    /**
     * The review deleted the panorama: the gallery button shows the newest remaining media.
     */
    public void discard() {
        activity.moduleController.updateGalleryIcon();
    }

    /**
     * The review kept the panorama (SaveCallback). It is saved already, so only the thumbnail
     * follows.
     */
    public static void keep(PanoramaModule controller, byte[] jpegData, int width, int orientation) {
        controller.updateThumbnail(jpegData, width, orientation);
    }

    /**
     * Opens the back camera (else camera 0) with the largest preview of at most
     * MAX_PREVIEW_PIXELS in NV21, and sizes the tracker and the renderer for it.
     */
    private void openCamera() {
        // When the camera is already open, the current camera and its settings are kept.
        if (cameraDevice != null) {
            return;
        }
        int cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The first back camera wins; if there is none, camera 0 is used whatever its facing.
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = id;
                break;
            }
        }
        try {
            // No ErrorListener is passed, so device errors are only logged by CameraDevice.
            cameraDevice = new CameraDevice(cameraId, CameraHelper.openCamera(activity, cameraId), null);
        } catch (CameraHardwareException | CameraDisabledException e) {
            LogUtils.logException(TAG, "failed to open camera " + cameraId, e, false);
            Toast.makeText(activity, R.string.camera_error, Toast.LENGTH_SHORT).show();
            return;
        }
        Camera.Parameters parameters = cameraDevice.getParameters();
        if (parameters == null) {
            // closeCamera releases the camera just opened and leaves cameraDevice null, so the
            // next resume tries again.
            closeCamera();
            return;
        }
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null && !sizes.isEmpty()) {
            // Largest first.
            Collections.sort(sizes, SizeComparator.INSTANCE);
            // Fallback when no size fits: the last entry of the sorted list.
            Camera.Size size = sizes.get(sizes.size() - 1);
            for (Camera.Size candidate : sizes) {
                // The first size within MAX_PREVIEW_PIXELS (691200) wins: 1920x1080 (2073600) and
                // 1280x720 (921600) are skipped, and 960x720 (691200) is taken.
                if (candidate.width * candidate.height <= MAX_PREVIEW_PIXELS) {
                    size = candidate;
                    break;
                }
            }
            parameters.setPreviewSize(size.width, size.height);
        }
        // NV21 matches the buffer size computed in startCameraPreview and the format
        // generateFinalMosaic compresses from.
        parameters.setPreviewFormat(ImageFormat.NV21);
        // Infinity focus is set only where the device lists it; other devices keep their focus
        // mode.
        if (CameraDevice.contains(parameters.getSupportedFocusModes(), Camera.Parameters.FOCUS_MODE_INFINITY)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
        }
        cameraDevice.setParameters(parameters);
        // Read back because setParameters may have been refused, so the sizes below are the ones
        // actually in effect.
        parameters = cameraDevice.getParameters();
        if (parameters == null) {
            closeCamera();
            return;
        }
        Camera.Size previewSize = parameters.getPreviewSize();
        // A missing angle keeps the previous value, which starts at 60 and 45 degrees.
        horizontalViewAngle = viewAngle(parameters, true, horizontalViewAngle);
        verticalViewAngle = viewAngle(parameters, false, verticalViewAngle);
        // initialize runs for an uninitialized tracker or a new preview size; otherwise it is not
        // called.
        if (!motionTracker.initialized || previewSize.width != previewWidth || previewSize.height != previewHeight) {
            previewWidth = previewSize.width;
            previewHeight = previewSize.height;
            motionTracker.initialize(previewWidth, previewHeight);
        }
        renderer.setFrameSize(previewWidth, previewHeight);
        displayRotation = RotationUtils.getDisplayRotation(activity);
        // Orientation for configMosaicPreview, from the fresh display rotation and the camera's
        // mounting.
        cameraDisplayOrientation = RotationUtils.getCameraDisplayOrientation(displayRotation, cameraDevice.info);
    }

    /**
     * The view angle the camera reports, or the fallback when it reports none.
     */
    private static float viewAngle(Camera.Parameters parameters, boolean horizontal, float fallback) {
        try {
            float angle = horizontal ? parameters.getHorizontalViewAngle() : parameters.getVerticalViewAngle();
            // Zero or negative counts as not reported, and a getter that throws also gives the
            // fallback.
            return angle > 0f ? angle : fallback;
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /**
     * Starts the preview with two callback buffers; the next layout pass then configures the
     * mosaic preview.
     */
    private void startCameraPreview() {
        CameraDevice device = cameraDevice;
        // Needs an open camera and leaves a running preview alone.
        if (device == null || previewing) {
            return;
        }
        if (mMosaicPreview == null) {
            // From API 26 the boolean constructor makes a texture in detached mode, with no GL
            // texture attached; older releases take texture name 0.
            mMosaicPreview = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new SurfaceTexture(false) : new SurfaceTexture(0);
        }
        device.camera.setPreviewCallbackWithBuffer(renderer);
        // NV21 has 12 bits per pixel, so a 960x720 preview needs 960 * 720 * 12 / 8 = 1036800
        // bytes per buffer.
        int bufferSize = previewWidth * previewHeight * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
        // With buffered callbacks, the camera delivers a frame only when a queued buffer is free;
        // two are queued here.
        device.camera.addCallbackBuffer(new byte[bufferSize]);
        device.camera.addCallbackBuffer(new byte[bufferSize]);
        if (!device.setPreviewTexture(mMosaicPreview) || !device.startPreview()) {
            // Removes the callback, so a failed start leaves no buffer callback on the camera, and
            // previewing stays false.
            device.camera.setPreviewCallbackWithBuffer(null);
            return;
        }
        previewing = true;
        previewArea.layoutListenerHolder.requestLayoutChange();
    }

    private void stopCameraPreview() {
        CameraDevice device = cameraDevice;
        if (device != null && previewing) {
            // The callback is removed before stopping, so the renderer gets no further frames.
            device.camera.setPreviewCallbackWithBuffer(null);
            device.stopPreview();
        }
        // Cleared even without a camera, so the flag never outlives the device.
        previewing = false;
    }

    private void closeCamera() {
        // Stops the preview before release, and nulls cameraDevice right after, since a released
        // Camera must not be used.
        stopCameraPreview();
        if (cameraDevice != null) {
            cameraDevice.release();
            cameraDevice = null;
        }
        if (mMosaicPreview != null) {
            // The next startCameraPreview creates the texture again.
            mMosaicPreview.release();
            mMosaicPreview = null;
        }
    }
}
