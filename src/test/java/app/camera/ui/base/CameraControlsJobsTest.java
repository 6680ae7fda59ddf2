/*
 * Drives the camera screen's buttons, popups, keys and microphone through Robolectric, and checks
 * the camera parameters, stored preferences and drawn overlays they change. setUp provides a back
 * camera with zoom, flash, face detection and continuous focus, plus a front camera; the
 * CountingCamera shadow counts takePicture calls and delivers jpegData. Each test calls start(),
 * which fills the controller, activity, UI and preview fields that the helpers and tearDown use.
 * Taps go through click(), which waits out the app's 600 ms debounce on both clocks. tearDown
 * waits for pending saves and pauses the activity, so nothing runs on into the next test.
 */
package app.camera.ui.base;

import static com.pridenix.camerax.max.TestLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.media.MediaActionSound;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.pridenix.camerax.max.R;
import com.pridenix.camerax.max.main.Camera14Activity;
import com.pridenix.camerax.max.widget.NumberPickerView;
import com.pridenix.camerax.max.widget.VerticalSeekBar;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaActionSound;
import org.robolectric.shadows.ShadowSystemProperties;

import app.camera.CameraSettings;
import app.camera.control.CameraPreview;
import app.camera.menu.MenuAdapter;
import app.core.CameraUtils;
import app.lifecycle.SpUtils;

/** Camera-screen controls: flash, zoom, timer, the More menu and its toggles, grid, collage, keys, noise (J19-J30). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraControlsJobsTest.CountingCamera.class)
public class CameraControlsJobsTest {

    /** The camera stand-in: counts the pictures asked for and hands the shot jpegData (empty unless set). */
    @Implements(Camera.class)
    public static class CountingCamera extends ShadowCamera {
        /**
         * Static so tests read the counts without holding the shadow; setUp resets shots and
         * jpegData.
         */
        static int shots;
        static boolean lastShotSound;
        /**
         * Uptime of the last takePicture call, compared with the tap time in the timer test.
         */
        static long shotAt;
        static byte[] jpegData = new byte[0];

        @Implementation
        protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            shots++;
            // Records whether the shutter sound was on for this shot.
            lastShotSound = isShutterSoundEnabled();
            shotAt = SystemClock.uptimeMillis();
            // The jpeg callback is withheld from the parent, so only the call below delivers
            // bytes, and those bytes are jpegData.
            super.takePicture(s, raw, null);
            if (jpeg != null) {
                jpeg.onPictureTaken(jpegData, null);
            }
        }
    }

    private ActivityController<Camera14Activity> controller;
    private Camera14Activity a;
    private BaseCameraUi ui;
    private CameraPreview preview;

    @Before
    public void setUp() {
        SpUtils.INSTANCES.clear();
        CountingCamera.shots = 0;
        CountingCamera.jpegData = new byte[0];
        // Overrides the reported heap size before the activity reads it.
        ShadowSystemProperties.override("dalvik.vm.heapsize", "512m");
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        // A large-heap device (HDR offered); the back camera zooms 1x..5x in ten steps, has a flash,
        // face detection and continuous focus (so a shot needs no focus callback).
        Camera camera = Camera.open(0);
        Camera.Parameters p = camera.getParameters();
        p.set("zoom-supported", "true");
        p.set("max-zoom", "10");
        // Eleven ratios for zoom indices 0 to 10: index 5 is 300, shown as 3.0x, and index 10 is
        // 500, shown as 5.0x.
        p.set("zoom-ratios", "100,140,180,220,260,300,340,380,420,460,500");
        p.set("flash-mode-values", "off,on,auto,torch");
        p.set("max-num-detected-faces-hw", "4");
        p.set("focus-mode-values", "continuous-picture");
        p.set("focus-mode", "continuous-picture");
        camera.release();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        if (ui != null) {
            ui.config.imageSaver.waitUntilDone(); // no save of this test posts into the next one
            idle();
            controller.pause(); // stops the microphone listener
        }
        // Resets the microphone source so a loud source does not carry into the next test.
        ShadowAudioRecord.clearSource();
    }

    /** J20: the flash popup applies, stores and shows the chosen flash mode; the front camera's front-screen flash lights the screen for the shot only. */
    @Test
    public void flashPopupSetsMode() {
        SpUtils.getDefault().prefs.edit().putBoolean("preference_max_brightness", false).commit(); // "HD preview" off: the system's brightness
        start();
        click(ui.flashButton);
        assertTrue(ui.flashPopup.popup.isShowing());
        click(ui.flashPopup.popup.getContentView().findViewById(R.id.flash_light));
        assertEquals("flash_torch", ui.flashButton.getTag());
        assertEquals("flash_torch", SpUtils.getDefault().getString(
            CameraUtils.flashValueKey("0", ui.config.captureMode), ""));
        assertEquals("torch", preview.cameraDevice.camera.getParameters().getFlashMode());
        click(ui.switchButton);
        // Switching cameras rebuilds the mode UI, so ui is fetched again below.
        waitFor(() -> preview.ready && preview.cameraDevice.id == 1);
        ui = (BaseCameraUi) a.moduleController.modeHandler;
        click(ui.flashButton);
        click(ui.flashPopup.popup.getContentView().findViewById(R.id.flash_on));
        assertEquals("flash_frontscreen_on", ui.flashButton.getTag());
        View light = a.moduleController.flashOverlay;
        click(ui.shootButton); // the front camera focuses first (auto focus)
        assertEquals(1f, a.getWindow().getAttributes().screenBrightness, 0f);
        assertTrue(light.getVisibility() == View.VISIBLE && light.getAlpha() == 1f); // a white screen
        CountingCamera front = Shadow.extract(preview.cameraDevice.camera);
        // Completing focus is what lets the front camera take its shot.
        front.invokeAutoFocusCallback(true, preview.cameraDevice.camera);
        idle();
        assertEquals(1, CountingCamera.shots);
        // After the shot the window returns to the system brightness and the white overlay hides.
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, a.getWindow().getAttributes().screenBrightness, 0f);
        assertEquals(View.GONE, light.getVisibility());
    }

    /** J21: the zoom label opens the panel; 3x and the slider zoom the camera and relabel. */
    @Test
    public void zoomPanelZoomsCamera() {
        start();
        assertEquals(View.VISIBLE, ui.zoomText.getVisibility());
        click(ui.zoomText);
        assertTrue(ui.zoomPanel.popupWindow.isShowing());
        click(ui.zoomPanel.threeButton);
        // Zoom index 5 has ratio 300 in the list set in setUp, hence the 3.0x label.
        assertEquals(5, preview.cameraDevice.camera.getParameters().getZoom());
        assertEquals("3.0x", ui.zoomText.getText().toString());
        assertTrue(ui.zoomPanel.threeButton.isChecked());
        ui.zoomPanel.seekBar.setProgress(10);
        // Slider position 10, the max-zoom, has ratio 500, hence 5.0x.
        assertEquals(10, preview.cameraDevice.camera.getParameters().getZoom());
        assertEquals("5.0x", ui.zoomText.getText().toString());
        click(ui.zoomPanel.oneButton);
        assertEquals("1.0x", ui.zoomText.getText().toString());
    }

    /** J29: volume keys shoot by default and zoom in "volume_zoom" mode. */
    @Test
    public void volumeKeysShootOrZoom() {
        start();
        key(KeyEvent.KEYCODE_VOLUME_DOWN);
        // By default a volume key takes a shot.
        assertEquals(1, CountingCamera.shots);
        SpUtils.getDefault().prefs.edit().putString("preference_volume_keys", "volume_zoom").commit();
        key(KeyEvent.KEYCODE_VOLUME_UP);
        // In zoom mode volume up goes to index 5 (3.0x) and volume down goes back to 1.0x, with no
        // further shot.
        assertEquals(5, preview.cameraDevice.camera.getParameters().getZoom());
        assertEquals("3.0x", ui.zoomText.getText().toString());
        key(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals("1.0x", ui.zoomText.getText().toString());
        assertEquals(1, CountingCamera.shots);
    }

    /** J23: the More button opens the quick-settings rows of the mode. */
    @Test
    public void moreMenuOpensRows() {
        start();
        RecyclerView list = openMenu();
        MenuAdapter adapter = (MenuAdapter) list.getAdapter();
        assertTrue(adapter.menuItems.contains("Timer") && adapter.menuItems.contains("Scanner")
            && adapter.menuItems.contains("Collage") && adapter.menuItems.contains("Face detection"));
        // Every row has a child view because openMenu laid the list out large enough.
        assertEquals(adapter.menuItems.size(), list.getChildCount());
    }

    /** J19: the timer row stores the picked delay, and the shutter then waits that long, beeping each second ("Timer beep" is on by default). */
    @Test
    public void timerDelaysShot() {
        start();
        row("Timer");
        View timer = shownPopupContent();
        NumberPickerView picker = timer.findViewById(R.id.picker);
        picker.setValue(1); // "3s"
        click(timer.findViewById(R.id.ok));
        assertEquals("3", SpUtils.getDefault().getString("preference_timer", ""));
        long tapped = SystemClock.uptimeMillis();
        ui.shootButton.performClick(); // its first tap, so no debounce
        idle();
        assertTrue(preview.isOnTimer());
        assertEquals(0, CountingCamera.shots);
        // 3100 ms of main-looper time covers the 3 s delay with 100 ms to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(1, CountingCamera.shots);
        assertTrue(CountingCamera.shotAt - tapped >= 3000);
        // One beep per second of the countdown: three for 3 s.
        assertEquals(3, ShadowMediaActionSound.getPlayCount(MediaActionSound.FOCUS_COMPLETE));
    }

    /** J24: each toggle writes its preference and changes the camera or screen. */
    @Test
    public void quickTogglesWritePrefsAndApply() {
        start();
        row("Sound");
        // Sound starts on; the toggle turns it off.
        assertFalse(SpUtils.getDefault().getBoolean("preference_shutter_sound", true));
        row("Touch");
        assertEquals("single", SpUtils.getDefault().getString("preference_touch_capture", ""));
        row("Straighten");
        assertTrue(SpUtils.getDefault().getBoolean("preference_show_angle_line", false));
        row("Face detection");
        assertTrue(SpUtils.getDefault().getBoolean("preference_face_detection", false));
        row("Auto-level");
        assertTrue(SpUtils.getDefault().getBoolean("preference_auto_stabilise", false));
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the first-time tip
        ShadowDialog.getLatestDialog().dismiss();
        row("HDR");
        assertEquals("HDR", SpUtils.getDefault().getString("preference_photo_mode", ""));
        assertTrue(ui.config.isHdrEnabled());
        // Closes the popups so the tap below reaches the preview, then waits for the preview to be
        // ready again.
        ui.dismissPopups();
        waitFor(() -> preview.ready);
        // Touch-to-shoot: a tap on the preview shoots, silently.
        long t = SystemClock.uptimeMillis();
        // DOWN, then UP 50 ms later at (50, 50): a short tap.
        ui.drawPreview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        ui.drawPreview.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        idle();
        assertEquals(3, CountingCamera.shots); // HDR: a bracket of three
        // Silent because the Sound toggle turned the shutter sound off above.
        assertFalse(CountingCamera.lastShotSound);
    }

    /** J25: grid and guide line are stored and drawn over the preview. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gridAndGuideLineDrawn() {
        start();
        row("Grid");
        assertTrue(SpUtils.getDefault().getBoolean("preference_grid", false));
        Bitmap frame = drawOverlay();
        int w = frame.getWidth();
        int h = frame.getHeight();
        // On the 300x400 overlay, x = 100 is the first vertical third line.
        assertTrue(frame.getPixel(w / 3, h / 2) != 0);      // grid line
        // (75, 150) lies on no grid line.
        assertEquals(0, frame.getPixel(w / 4, h / 4 + h / 8)); // nothing off the lines
        row("Guide line");
        click(shownPopupContent().findViewById(R.id.diagonals));
        assertEquals("preference_guide_line_diagonals", SpUtils.getDefault().getString("preference_guide_line", ""));
        // Choosing a guide line turned the grid preference off.
        assertFalse(SpUtils.getDefault().getBoolean("preference_grid", true));
        frame = drawOverlay();
        // The centre (150, 200) lies on both diagonals.
        assertTrue(frame.getPixel(w / 2, h / 2) != 0);      // diagonal
        // (100, 100) lies on the vertical third line but off both diagonals (they pass x = 100 at
        // y 133 and 267), so it is blank once the grid is off.
        assertEquals(0, frame.getPixel(w / 3, h / 4));      // grid gone
    }

    /** J27: a two-shot collage stores its type, guides as CollageHelper joins (2 H one above the other, 2 V side by side) and takes its shots into one picture. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void collageTakesShotsIntoOne() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // A small real JPEG, so the collage has frames to decode and join.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        CountingCamera.jpegData = out.toByteArray();
        start();
        row("Collage");
        click(shownPopupContent().findViewById(R.id.collage_h2));
        Bitmap frame = drawOverlay();
        int w = frame.getWidth();
        int h = frame.getHeight();
        // 2 H: a horizontal divider at h/2 is drawn at (75, 200), while (150, 100) stays blank.
        assertTrue(frame.getPixel(w / 4, h / 2) != 0 && frame.getPixel(w / 2, h / 4) == 0);
        row("Collage");
        click(shownPopupContent().findViewById(R.id.collage_v2));
        frame = drawOverlay();
        // 2 V: now a vertical divider at w/2 is drawn, and the horizontal one is gone.
        assertTrue(frame.getPixel(w / 2, h / 4) != 0 && frame.getPixel(w / 4, h / 2) == 0);
        assertTrue(SpUtils.getDefault().getBoolean("preference_collage", false));
        assertEquals("preference_collage_vertical_2", SpUtils.getDefault().getString("preference_collage_type", ""));
        CameraSettings config = ui.config;
        assertTrue(config.isCollageMode());
        click(ui.shootButton);
        waitFor(() -> config.collageIndex == 1); // the first frame is kept, not saved
        assertTrue(ui.config.shootingState.collage.isPending());
        click(ui.shootButton);
        // The second shot completes the collage: the index returns to 0 and the kept bitmaps are
        // dropped.
        waitFor(() -> config.collageIndex == 0 && ui.config.shootingState.collage.bitmaps == null);
        assertEquals(2, CountingCamera.shots);
    }

    /** J26: the vignette slider draws again once its view is detached and added back. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void vignetteSliderDrawsAfterReattach() {
        start();
        VerticalSeekBar bar = ui.vignetteSeekBar;
        ViewGroup parent = (ViewGroup) bar.getParent();
        // Re-adding at the same index leaves the layout order unchanged.
        int index = parent.indexOfChild(bar);
        parent.removeView(bar);
        parent.addView(bar, index);
        // Measured and laid out at 60x300 by hand, because the re-added view has no layout yet.
        bar.measure(View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 60, 300);
        Bitmap frame = Bitmap.createBitmap(60, 300, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(frame));
        assertTrue(frame.getPixel(30, bar.thumbY) != 0); // the thumb
    }

    /** J28: the Scanner row opens the promoted app's store page. */
    @Test
    public void scannerRowOpensStore() {
        start();
        row("Scanner");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().contains("com.brick.games.tetris.tesla"));
    }

    /** J30: with the noise trigger on, a loud sound on the microphone takes a picture. */
    @Test
    public void noiseTriggerShoots() {
        SpUtils.getDefault().prefs.edit().putString("preference_audio_control", "noise").commit();
        // Quiet for the first reads, then a loud sound.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Counts reads: reads 1 to 10 are quiet, and from the 11th on every read is loud.
            int reads;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Every sample in the buffer gets the same level: 10 while quiet, 8000 once loud.
                java.util.Arrays.fill(data, offset, offset + size, (short) (++reads > 10 ? 8000 : 10));
                try {
                    // Paces the reads at about 20 ms each on the listener's thread.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        start();
        assertNotNull(ui.host.audioListener);
        // waitFor polls until the loud reads have led to exactly one shot.
        waitFor(() -> CountingCamera.shots == 1);
    }

    // ---- helpers ----

    private void start() {
        controller = Robolectric.buildActivity(Camera14Activity.class).setup();
        a = controller.get();
        // setup() returns before the camera opens, so this waits for the preview to be open and
        // ready.
        waitFor(() -> a.moduleController.preview.isOpen() && a.moduleController.preview.ready);
        // The fields set here are what the helpers and tearDown use; ui stays null until start
        // runs, which tearDown checks.
        ui = (BaseCameraUi) a.moduleController.modeHandler;
        preview = a.moduleController.preview;
        idle();
    }

    /** Opens the More menu and lays its rows out. */
    private RecyclerView openMenu() {
        click(ui.menuButton);
        assertTrue(ui.morePopup != null && ui.morePopup.isShowing());
        RecyclerView list = (RecyclerView) ui.morePopup.popupWindow.getContentView();
        // 1080 wide and up to 1920 high, so every row gets a child view and a holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    /** Taps the More-menu row with that name. */
    private void row(String name) {
        RecyclerView list = openMenu();
        int index = ((MenuAdapter) list.getAdapter()).menuItems.indexOf(name);
        assertTrue(name, index >= 0);
        // Uses the laid-out holder's view, so openMenu's layout must have created it.
        click(list.findViewHolderForAdapterPosition(index).itemView);
    }

    private static View shownPopupContent() {
        // The popup the last tap opened, read from the application shadow.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertNotNull(content);
        return content;
    }

    private Bitmap drawOverlay() {
        View view = ui.drawPreview;
        // A fixed 300x400 size, so the pixel checks use known coordinates.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 400);
        idle();
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        // Draws the overlay into a fresh bitmap whose pixels stay 0 wherever nothing is drawn.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void key(int code) {
        long t = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent.
        a.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0));
        idle();
    }

    /** A tap after the 600 ms debounce of the app's click listeners. */
    private static void click(View view) {
        // Advances the main looper's clock by 700 ms, past the 600 ms debounce.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        try {
            Thread.sleep(610); // the debounce reads the wall clock
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertNotNull(view);
        view.performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }


    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        // Lets the shutter sound be turned off, which the silent touch shot relies on.
        info.canDisableShutterSound = true;
        // The back camera is mounted at 90 degrees, the front one at 270.
        info.orientation = facing == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270;
        ShadowCamera.addCameraInfo(id, info);
    }
}
