/*
 * Coordinates the camera screen: it ties the hosting activity to the camera preview, the active
 * shooting-mode UI, the permission handler and the device sensors. The constructor reads the
 * memory class and an EGL texture limit, wires up the permission callbacks, builds the shared
 * CameraSettings and CameraPreview, and creates an orientation listener. After
 * inflateCameraContent fills contentContainer, createModeHandler builds the UI for sceneMode and
 * hands its views to the preview. setSceneMode and stopPreview clear that container and close the
 * camera before a callback continues. The orientation listener and sensorListener feed device
 * angles into the UI rotation and the preview's level and pitch values.
 */
package app.camera.panorama;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pridenix.camerax.max.R;
import com.pridenix.camerax.max.main.Camera14Activity;
import com.pridenix.camerax.max.main.CameraView;
import com.pridenix.camerax.max.widget.ModulePicker;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import app.camera.AudioListener;
import app.camera.CameraSettings;
import app.camera.GalleryRepository;
import app.camera.ImageQueue;
import app.camera.PermissionHandler;
import app.camera.SoundHelper;
import app.camera.StampFormatter;
import app.camera.control.CameraPreview;
import app.camera.device.CameraDevice;
import app.camera.ui.base.BaseCameraUi;
import app.camera.ui.base.FoodUI;
import app.camera.ui.base.CameraMode;
import app.camera.ui.base.ProModeUI;
import app.camera.ui.base.PhotoUI;
import app.camera.ui.base.SquareUI;
import app.camera.ui.base.VideoModule;
import app.camera.ui.base.VideoShortUI;
import app.analytics.EventLogger;
import app.analytics.ShootingEventLogger;
import promoter.sdk.core.consent.PrefsHelper;
import app.core.CameraUtils;
import app.gallery.ThumbnailCallback;
import app.gallery.ThumbnailLoader;
import app.gallery.ViewFader;
import app.lifecycle.Callback;
import app.lifecycle.SpUtils;
import app.lifecycle.ThreadUtils;
import app.lifecycle.log.LogUtils;
import app.log.util.StringUtils;

public class PhotoManager {
    private static final String TAG = "PhotoManager";

    /**
     * Stays null until inflateCameraContent looks it up in the inflated layout.
     */
    public View flashOverlay;

    /**
     * Starts true. initLocation only reports an error while this is set and still carries on.
     */
    public boolean paused = true;

    public final Camera14Activity activity;
    public final ViewGroup parentView;
    public final PermissionHandler permissions;
    public final StampFormatter stampFormatter;

    public final SpUtils preferences;
    public final ViewFader flashFader;

    public final CameraSettings cameraState;

    public final SoundHelper soundHelper;
    public AudioListener audioListener;
    public final SensorManager sensorManager;
    public final CameraPreview preview;
    public Sensor accelerometer;
    public final OrientationEventListener orientationListener;

    public ViewGroup contentContainer;
    public CameraMode modeHandler;

    /**
     * Last snapped device orientation in degrees, one of 0, 90, 180 or 270. The orientation
     * listener writes it and updateUiRotation reads it.
     */
    public int orientation;

    /**
     * Large-heap limit in MB. A value of at least 128 sets supportsAutoStabilise and is also
     * required by canAutoStabilise.
     */
    public final int largeMemoryClass;
    /**
     * Largest EGL_MAX_PBUFFER_WIDTH over all EGL configs. It is Integer.MAX_VALUE if the probe
     * throws, and 0 if the display reports no configs.
     */
    public final int maxTextureSize;
    public boolean supportsAutoStabilise;
    public String sceneMode;
    /**
     * Set to true only around the listener's call to updateUiRotation, so every other caller
     * rotates views instantly instead of animating them.
     */
    public boolean animateRotation;

    /**
     * Neither the orientation listener nor the accelerometer listener is enabled here; the
     * constructor only creates them.
     */
    public PhotoManager(final Camera14Activity activity, ViewGroup cameraContainer, final ModulePicker picker) {
        this.activity = activity;
        this.parentView = cameraContainer;

        ActivityManager activityManager = (ActivityManager) activity.getSystemService((Context.ACTIVITY_SERVICE));
        LogUtils.logDebug(TAG, "standard max memory = " + activityManager.getMemoryClass() + "MB");
        LogUtils.logDebug(TAG, "large max memory = " + activityManager.getLargeMemoryClass() + "MB");
        largeMemoryClass = activityManager.getLargeMemoryClass();
        if (largeMemoryClass >= 128) {
            supportsAutoStabilise = true;
        }
        LogUtils.logDebug(TAG, "supports_auto_stabilise? " + supportsAutoStabilise);

        // This default survives only when EGL throws. Inside the try block it is reset to 0, so
        // the loop can take the maximum.
        int textureSize = Integer.MAX_VALUE;
        try {
            EGL10 egl = (EGL10) EGLContext.getEGL();
            EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            egl.eglInitialize(display, new int[2]);
            int[] nums = new int[1];
            // Calling with a null array only counts the configs into nums[0]. The second call then
            // fills an array of exactly that size.
            egl.eglGetConfigs(display, null, 0, nums);
            EGLConfig[] configs = new EGLConfig[nums[0]];
            egl.eglGetConfigs(display, configs, nums[0], nums);
            int[] value = new int[1];
            textureSize = 0;

            for (int i = 0; i < nums[0]; ++i) {
                egl.eglGetConfigAttrib(display, configs[i], EGL10.EGL_MAX_PBUFFER_WIDTH, value);
                if (textureSize < value[0]) {
                    textureSize = value[0];
                }
            }

            // The display was initialised only for this probe, so it is released right away.
            egl.eglTerminate(display);
        } catch (Exception | LinkageError e) {
            LogUtils.logException(TAG, "Failed to getMaxTextureSize!", e, true);
            textureSize = Integer.MAX_VALUE;
        }

        maxTextureSize = textureSize;
        StringUtils.logInt("MaxTextureSize：", maxTextureSize, TAG);

        permissions = activity.permissionHelper;
        // Camera and location grants are ignored while panorama is selected. A location grant
        // re-enters initLocation, and an audio grant does nothing.
        permissions.listener = new PermissionHandler.PermissionListener() {
            @Override
            public void onCameraPermissionGranted() {
                if (activity.isPanoramaSelected())
                    return;
                preview.openCamera();
            }

            @Override
            public void onAudioPermissionGranted() {

            }

            @Override
            public void onLocationPermissionGranted() {
                if (activity.isPanoramaSelected())
                    return;
                initLocation();
            }
        };

        cameraState = new CameraSettings(this);
        stampFormatter = new StampFormatter(activity);

        soundHelper = new SoundHelper(activity);
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // accelerometer stays null on devices that have none.
        if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
            LogUtils.logDebug(TAG, "found accelerometer");
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        } else {
            LogUtils.logDebug(TAG, "no support for accelerometer");
        }

        preview = new CameraPreview(cameraState, picker);
        // Loads the camera id list on a cached background thread and reports the result to a
        // BottomRightButtonCallback bound to this manager.
        ThreadUtils.executeCached(preview.cameraIdList.new LoadTask(new BottomRightButtonCallback(this)));
        preferences = SpUtils.getDefault();
        flashFader = new ViewFader();

        // Maps raw sensor degrees to one of four snapped orientations. The orientation is
        // re-snapped only after a clear move away from the current one.
        orientationListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (preview.cameraDevice == null) {
                    return;
                }

                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    //Sensor orientation unknown
                    return;
                }

                // Takes the circular distance: at 0 with a reading of 350, diff is 350 and becomes
                // 10.
                int diff = Math.abs(orientation - PhotoManager.this.orientation);
                if (diff > 180) {
                    diff = 360 - diff;
                }
                //60 degree threshold for orientation change
                if (diff <= 60) {
                    return;
                }

                // Rounds to the nearest quarter turn: 61+45=106 gives 90, and 320+45=365 gives
                // 360, which becomes 0.
                int currentOrientation = orientation + 45; //compute nearest 90 degree orientation
                currentOrientation = (currentOrientation / 90 * 90) % 360;

                if (currentOrientation == PhotoManager.this.orientation) {
                    return; //Nothing has changed
                }

                PhotoManager.this.orientation = currentOrientation;
                StringUtils.appendIntAndLog(new StringBuilder().append("current_orientation is now: "), PhotoManager.this.orientation, TAG);

                // Turned on only for this call, so the rotation animates; it is reset right after.
                PhotoManager.this.animateRotation = true;
                updateUiRotation();
                PhotoManager.this.animateRotation = false;

                // The 120 ms delay is longer than the 100 ms rotation animation that
                // updateUiRotation starts.
                OrientationRunnable runnable = new OrientationRunnable(PhotoManager.this);
                ThreadUtils.MAIN_HANDLER.postDelayed(runnable, 120L);
            }
        };
    }


    /**
     * Tears down the current mode before the camera closes: popups and the vignette and zoom
     * controls are hidden, then the mode's views are removed. Requires inflateCameraContent to
     * have run, because contentContainer is used without a null check.
     */
    public void stopPreview(Callback<Boolean> callback) {
        if (this.modeHandler != null) {
            this.modeHandler.dismissPopups();
            View vignetteSeekBar = ((BaseCameraUi) this.modeHandler).vignetteSeekBar;
            if (vignetteSeekBar != null) {
                vignetteSeekBar.setVisibility(View.GONE);
            }

            TextView zoomText = ((BaseCameraUi) this.modeHandler).zoomText;
            if (zoomText != null) {
                zoomText.setVisibility(View.INVISIBLE);
                zoomText.setEnabled(false);
            }
        }

        // Discards the mode UI's views, so createModeHandler has to run again to show a mode.
        this.contentContainer.removeAllViews();

        if (cameraState.shootingState.collage != null) {
            cameraState.shootingState.collage.reset();
        }

        // Clears any pending operation before the camera closes. The caller's callback is then
        // forwarded through ForwardingCallback.
        cameraState.pendingOperation = 0;
        this.preview.closeCamera(false, new ForwardingCallback(callback));
    }

    /**
     * Falls back to the configured default id whenever no camera device is open.
     */
    public int getCameraId() {
        if (this.preview != null && this.preview.cameraDevice != null) {
            return this.preview.cameraDevice.id;
        } else {
            return this.cameraState.defaultCameraId;
        }
    }

    public ImageQueue getImageQueue() {
        return this.cameraState.imageQueue;
    }

    public void imageQueueChanged() {
        LogUtils.logDebug(TAG, "imageQueueChanged");
        CameraSettings.QueueState queueState = this.cameraState.queueState;
        // The queue counts as dirty while it still has work, meaning it is not idle.
        queueState.dirty = !this.cameraState.isQueueIdle();
    }

    /**
     * Tries to start location updates. If that fails, it asks for permission, and the grant
     * callback in the constructor calls this method again unless panorama is selected.
     */
    public void initLocation() {
        LogUtils.logDebug(TAG, "initLocation");
        if (this.paused) {
            LogUtils.reportError(TAG, "initLocation: app is paused!", false);
        }

        boolean hasPermission = false;

        if (cameraState.locationSupplier.setupLocationListener()) {
            hasPermission = true;
        }

        if (!hasPermission) {
            LogUtils.logDebug(TAG, "location permission not available, so request permission");
            this.permissions.requestLocationPermission();
        }
    }


    public final void createModeHandler() {
        // A null or unknown sceneMode falls through to PhotoUI. Every handler is cast to
        // BaseCameraUi here and in other methods, so new modes have to extend it.
        CameraMode modeHandler = ("Pro mode".equals(sceneMode)) ?
                new ProModeUI(this, this.contentContainer) :
                (("Food".equals(sceneMode)) ?
                        new FoodUI(this, this.contentContainer) :
                        (("Square".equals(sceneMode)) ?
                                new SquareUI(this, this.contentContainer) :
                                (("Video".equals(sceneMode)) ?
                                        new VideoModule(this, this.contentContainer) :
                                        (("Short video".equals(sceneMode)) ?
                                                new VideoShortUI(this, this.contentContainer)
                                                :new PhotoUI(this, this.contentContainer)
                                        )
                                )
                        )
                );

        // The preview draws into the new mode's camera view, so these must be swapped together
        // with the handler.
        this.modeHandler = modeHandler;
        this.preview.cameraView = ((BaseCameraUi) modeHandler).cameraView;
        this.preview.drawPreview = ((BaseCameraUi) modeHandler).drawPreview;
    }

    /**
     * Combines the device orientation with the display rotation and counter-rotates the preview
     * UI, the gallery button and the mode's overlay views.
     */
    public final void updateUiRotation() {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        // Example: orientation 90 with the display at ROTATION_0 gives relative 90 and a
        // ui_rotation of 270.
        int relative_orientation = (this.orientation + degrees) % 360;
        LogUtils.logDebug(TAG, "    current_orientation = " + this.orientation);
        LogUtils.logDebug(TAG, "    degrees = " + degrees);
        LogUtils.logDebug(TAG, "    relative_orientation = " + relative_orientation);
        int ui_rotation = (360 - relative_orientation) % 360;
        this.preview.setUIRotation(ui_rotation);

        ArrayList<View> viewsToRotate = new ArrayList<>();
        // The gallery button is always rotated if present, while overlay views are rotated only
        // once a mode handler exists.
        if (this.activity.galleryButton != null) {
            viewsToRotate.add(this.activity.galleryButton);
        }

        if (this.modeHandler != null) {
            viewsToRotate.addAll(this.modeHandler.getOverlayViews());
        }


        for (View view : viewsToRotate) {
            if (!this.animateRotation) {
                view.setRotation(ui_rotation);
                continue;
            }

            // Picks the short way round. A view at 0 heading to 270 gets a diff of 270, which
            // becomes -90. A diff of exactly ±180 is left as it is.
            float diff = (float) ui_rotation - view.getRotation();

            if (diff > 181.0F) {
                diff -= 360.0F;
            } else if (diff < -181.0F) {
                diff += 360.0F;
            }

            view.animate()
                    .rotationBy(diff)
                    .setDuration(100L)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .start();
        }
    }

    /**
     * Logs analytics first, then starts capture. In photo mode a fade-out is posted before the
     * audio check. In video mode a missing audio permission triggers a request instead of capture.
     */
    public void takePicture(String source) {
        LogUtils.logDebug(TAG, "clickedShoot");
        // Passed on to analytics as notReady when the helper reports no earlier shot.
        boolean helperReady = CameraUtils.createHelper(activity).hasShot();
        boolean notReady = !helperReady;

        // Ordinal of the current camera's facing. The value 1 is what recordShootClick receives as
        // true.
        int type = preview.cameraIdList.getFacing(getCameraId()).ordinal();

        if (preview.videoMode) {
            if (!preview.isVideoRecording())
                ShootingEventLogger.logShootingStart(notReady, type, source);
        } else {
            ShootingEventLogger.logShootingClick(notReady, type, source);

            // Skips the click event while a collage is still waiting for more shots.
            if (!cameraState.isCollageMode() || !cameraState.shootingState.collage.isPending())
                EventLogger.recordShootClick(sceneMode, type == 1);

            LogUtils.logDebug(TAG, "savingImage");
            activity.runOnUiThread(new FadeOutRunnable(this));
        }


        if (this.preview.videoMode && !PermissionHandler.hasAudioPermission(activity)) {
            this.permissions.requestRecordAudioPermission();

            return;
        }

        LogUtils.logDebug(TAG, "takePicture");
        LogUtils.logDebug(TAG, "takePicturePressed");
        preview.takePicture(false);
    }

    /**
     * true forces full brightness. Otherwise, if the max-brightness preference is off, the system
     * setting is left in control. If it is on, the current system level is normalised and raised
     * by an offset.
     */
    public void setBrightness(boolean full) {
        LogUtils.logDebug(TAG, "setBrightnessForCamera");
        WindowManager.LayoutParams layoutParams = this.activity.getWindow().getAttributes();
        if (full) {
            LogUtils.logDebug(TAG, "screenBrightness: full");
            layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        } else if (!preferences.prefs.getBoolean("preference_max_brightness", true)) {
            LogUtils.logDebug(TAG, "screenBrightness: none");
            layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            boolean done = false;
            try {
                Resources resources = Resources.getSystem();
                // getIdentifier returns 0 when the system lacks these resources. done then stays
                // false, and full brightness is used.
                int max_identifier = resources.getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android");
                int min_identifier = resources.getIdentifier("config_screenBrightnessSettingMinimum", "integer", "android");
                if (max_identifier != 0 && min_identifier != 0) {
                    int max_screen_brightness = resources.getInteger(max_identifier);
                    int min_screen_brightness = resources.getInteger(min_identifier);
                    int current_screen_brightness = Settings.System.getInt(this.activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);

                    LogUtils.logDebug(TAG, "max screenBrightness: " + max_screen_brightness);
                    LogUtils.logDebug(TAG, "min screenBrightness: " + min_screen_brightness);
                    LogUtils.logDebug(TAG, "current screenBrightness: " + current_screen_brightness);

                    // Normalises the current level into the system range: min 1, max 255 and
                    // current 128 give 127/254, which is 0.5.
                    float difference = current_screen_brightness - min_screen_brightness;
                    float gap = max_screen_brightness - min_screen_brightness;
                    float new_screen_brightness = difference / gap;

                    float m = 0.3f;
                    // The offset is read as a percentage string, so "20" gives 0.2. An empty or
                    // unparsable value keeps 0.3.
                    String m_s = PrefsHelper.getString("value_screen_brightness", "");
                    try {
                        if (!m_s.isEmpty()) {
                            m = Integer.parseInt(m_s) / 100.0f;
                        }
                    } catch (Exception e) {
                        LogUtils.logException("ABTestHelper", "screen_brightness_s invalid format: " + m_s, e, false);
                    }

                    new_screen_brightness += m;
                    // An out-of-range result goes to full brightness rather than being clamped.
                    // For example, 0.9+0.3=1.2 becomes 1.
                    if (new_screen_brightness < 0 || new_screen_brightness > 1) {
                        new_screen_brightness = 1;
                    }

                    LogUtils.logDebug(TAG, "new screenBrightness: " + new_screen_brightness);
                    layoutParams.screenBrightness = new_screen_brightness;
                    done = true; //no exceptions occurred
                }
            } catch (Exception e) {
                LogUtils.logException(TAG, "Failed to set max brightness!", e, true);
            }

            if (!done) {
                LogUtils.logDebug(TAG, "not done, screenBrightness: full");
                layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
            }
        }

        // Window attributes are applied on the UI thread through WindowAttributesRunnable.
        this.activity.runOnUiThread(new WindowAttributesRunnable(this, layoutParams));
    }

    /**
     * Smooths accelerometer readings into preview.gravity and derives the pitch angle and the
     * level angle from them.
     */
    public final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            CameraPreview preview = PhotoManager.this.preview;
            preview.hasGravity = true;
            // low-pass filter on the accelerometer values
            for (int i = 0; i < 3; i++) {
                // Each step keeps 80% of the old value and adds 20% of the new one. From 0 with a
                // steady 10, the value goes to 2.0, then 3.6, and so on.
                preview.gravity[i] = event.values[i] * 0.19999999F + preview.gravity[i] * 0.8F;
            }

            double x = preview.gravity[0];
            double y = preview.gravity[1];
            double z = preview.gravity[2];
            // A magnitude near zero would make the asin and the angles meaningless, so such
            // samples are skipped.
            double mag = Math.sqrt(z * z + (y * y + x * x));
            preview.hasPitchAngle = false;
            if (mag > 1e-08) {
                preview.hasPitchAngle = true;
                // Pitch in degrees, from -90 to 90. Lying flat and face up, z is about +g, so the
                // pitch is near -90.
                preview.pitchAngle = Math.asin(-z / mag) * 180.0 / Math.PI;
                preview.hasLevelAngle = true;
                // Upright in portrait, x is 0 and y is g, which gives 0. Negative results are
                // moved into [0, 360).
                double naturalLevelAngle = Math.atan2(-x, y) * 180.0 / Math.PI;
                preview.naturalLevelAngle = naturalLevelAngle;
                if (naturalLevelAngle < -0.0) {
                    preview.naturalLevelAngle = naturalLevelAngle + 360.0;
                }
                if (preview.hasLevelAngle) {
                    preview.levelAngle = preview.naturalLevelAngle;
                    // The stored calibration is subtracted before origLevelAngle is saved, and the
                    // preview's current orientation only after it. Example: natural 350 with
                    // calibration 0 and orientation 0 gives 350, which wraps to -10.
                    double calibratedLevelAngle = ((CameraSettings) preview.cameraInterface).preferences.prefs
                            .getFloat("preference_calibrate_level_angle", 0.0F);
                    preview.levelAngle -= calibratedLevelAngle;
                    preview.origLevelAngle = preview.levelAngle;
                    preview.levelAngle -= preview.currentOrientation;
                    // keep the level angle within [-180, 180]
                    if (preview.levelAngle < -180.0) {
                        preview.levelAngle += 360.0;
                    } else if (preview.levelAngle > 180.0) {
                        preview.levelAngle -= 360.0;
                    }
                }
            } else {
                // The pitch flag was already cleared above, so both angles are marked unavailable
                // for this sample.
                LogUtils.reportError("Preview", "accel sensor has zero mag: " + mag, false);
                preview.hasLevelAngle = false;
            }
        }
    };

    /**
     * Showing sets the popup drawable at once. Hiding clears an existing foreground after 150 ms,
     * and nothing is done if none is set.
     */
    public final void setPopupOverlay(boolean show) {
        CameraView textureView = ((BaseCameraUi) this.modeHandler).cameraView;
        if (show) {
            textureView.setForeground(ContextCompat.getDrawable(this.activity, R.drawable.img_popup));
        } else if (textureView.getForeground() != null) {
            textureView.postDelayed(new ClearForegroundRunnable(textureView), 150L);
        }
    }

    /**
     * Both the large-heap limit and the preview's own auto-stabilise flag must allow it.
     */
    public boolean canAutoStabilise() {
        return this.largeMemoryClass >= 128 && this.preview.autoStabiliseEnabled;
    }

    /**
     * Reopens the camera if it is closed. Otherwise it reapplies the display orientation and
     * restarts the preview, and TimedSettingsCallback receives the start time.
     */
    public void updateForSettings() {
        LogUtils.logDebug(TAG, "updateForSettings()");
        long time_s = System.currentTimeMillis();
        imageQueueChanged();
        if (preview.cameraDevice == null) {
            preview.openCamera();
            StringUtils.logElapsed(time_s, new StringBuilder().append("updateForSettings: time after reopen: "), TAG);
        } else {
            preview.updateDisplayOrientation();
            StringUtils.logElapsed(time_s, new StringBuilder().append("updateForSettings: time after set display orientation: "), TAG);
            preview.restartPreview(true, new TimedSettingsCallback(this, time_s));
        }

        StringUtils.logElapsed(time_s, new StringBuilder().append("updateForSettings: done: "), TAG);
    }

    public void updateGalleryIcon() {
        Camera14Activity activity = this.activity;
        GalleryRepository storage = this.cameraState.storage;
        LogUtils.logDebug(TAG, "updateGalleryIcon");
        // The thumbnail is loaded on a cached background thread, and ThumbnailCallback receives
        // the result.
        ThumbnailLoader loader = new ThumbnailLoader(new ThumbnailCallback(activity, storage), activity, storage);
        ThreadUtils.executeCached(loader);
    }

    public Activity getActivity() {
        return this.activity;
    }

    public CameraSettings getCameraState() {
        return cameraState;
    }

    public Context getContext() {
        return activity;
    }

    /**
     * With attachToRoot true, inflate returns parentView, so both lookups search the whole
     * container.
     */
    public void inflateCameraContent() {
        View contentView = this.activity.getLayoutInflater().inflate(R.layout.activity_camera_content, this.parentView, true);
        this.contentContainer = (ViewGroup) contentView.findViewById(R.id.camera_content);
        this.flashOverlay = contentView.findViewById(R.id.flash_overlay);
    }

    /**
     * With restartCameraPreview false the preview is always stopped and the mode applied. With
     * true, an unchanged mode answers FALSE at once. sceneMode must be non-null on that path,
     * since equals is called on it.
     */
    public void setSceneMode(boolean restartCameraPreview, String mode, Callback<Boolean> callback) {
        if (!restartCameraPreview || !this.sceneMode.equals(mode)) {
            this.sceneMode = mode;
            this.stopPreview(new ChainedCallback(this, callback));
        } else {
            callback.onResult(Boolean.FALSE);
        }
    }

    /**
     * True only if some size reaches the minimum pixel count and is square within 1%. For example,
     * 1088x1080 has a ratio of about 1.0074 and passes against a minimum of 1,000,000.
     */
    public final boolean hasMatchingPreviewSize(List<CameraDevice.Size> list, long minResolutionKeepAspectRatio) {
        if (list != null && !list.isEmpty()) {
            for (CameraDevice.Size size : list) {
                // Widening width to long before multiplying keeps large sizes from overflowing
                // int.
                if ((long) size.width * size.height >= minResolutionKeepAspectRatio) {
                    if (Math.abs((double) size.width / size.height - 1.0D) <= 0.01D) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
