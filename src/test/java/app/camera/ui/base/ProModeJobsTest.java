/*
 * Drives the Pro mode bar of a Robolectric-built camera activity through its popups and checks
 * that each choice reaches both the shadow camera's parameters and the default preferences. setUp
 * resets the SpUtils instances, registers a back and a front camera, grants permissions and seeds
 * camera 0's parameters through setUpCamera before any activity starts. Each test then calls
 * start() and reaches the UI through tapBar and tap, which find views by the hash code of their
 * label or value and run the main looper so the click's work is done before the asserts. The
 * capture test swaps in CountingCamera to record the exposure of every picture taken.
 */
package app.camera.ui.base;

import static app.camera.JpegCameraShadow.addCamera;
import static com.pridenix.camerax.max.TestLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pridenix.camerax.max.main.Camera14Activity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSystemProperties;

import app.camera.CameraSettings;
import app.camera.FakeMediaStore;
import app.camera.FdCloseShadow;
import app.camera.JpegCameraShadow;
import app.camera.CameraSettings.PhotoMode;
import app.camera.panorama.PhotoManager;
import app.core.CameraUtils;
import app.lifecycle.SpUtils;

/** Pro mode's bar: white balance, scene, ISO and exposure, focus and photo mode (J11). */
@RunWith(RobolectricTestRunner.class)
public class ProModeJobsTest {

    @Before
    public void setUp() {
        // Cleared first so each test gets fresh SpUtils instances and not ones left by an earlier
        // test.
        SpUtils.INSTANCES.clear();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // A device with a large heap, so HDR is offered.
        ShadowSystemProperties.override("dalvik.vm.heapsize", "256m");
        // The -6..6 range is what the exposure ruler spans and what the HDR and bracketing
        // captures use as their ends; photoModeListFollowsDeviceAndBurst reseeds it as 0..0.
        setUpCamera(-6, 6);
        // Written before start(), so the activity opens straight into Pro mode and
        // host.modeHandler can be cast to ProModeUI.
        SpUtils.getDefault().prefs.edit().putString("preference_curr_module_name", "Pro mode").commit();
    }

    /** J11: each bar item opens its popup, and a choice sets the camera parameter and its preference. */
    @Test
    public void barItemsSetCameraParameters() {
        PhotoManager host = start();
        ProModeUI ui = (ProModeUI) host.modeHandler;
        // p is the shadow camera's single parameter object, so values the app sets later show up
        // here without fetching the parameters again.
        Camera.Parameters p = host.preview.cameraDevice.camera.getParameters();
        SpUtils prefs = SpUtils.getDefault();

        tapBar(ui, "WB", () -> ui.whiteBalancePopup.popup);
        tap(ui.whiteBalancePopup.optionsContainer, "daylight");
        assertEquals("daylight", p.getWhiteBalance());
        // The preference keeps the same raw value as the parameter; the _0 suffix goes with the
        // "0" camera id that focusValueKey is given below.
        assertEquals("daylight", prefs.getString("preference_white_balance_0", ""));

        tapBar(ui, "SCE", () -> ui.sceneModePopup.popup);
        tap(ui.sceneModePopup.optionsContainer, "night");
        assertEquals("night", p.getSceneMode());
        assertEquals("night", prefs.getString("preference_scene_mode_0", ""));

        tapBar(ui, "Exposure", () -> ui.exposurePopup.popup);
        tap(ui.exposurePopup.container, "400");
        // The ISO change is awaited instead of asserted right after tap's idle, until the preview
        // is ready again and the raw iso parameter reads 400.
        waitFor(() -> host.preview.ready && "400".equals(p.get("iso")));
        assertEquals("400", prefs.getString("preference_iso", ""));
        // Four steps right on the 40-tick ruler over -6..6: 2.4, applied as 2.
        for (int i = 0; i < 4; i++) {
            // Key events go straight to the slider's onKeyDown, so no focus or window is needed.
            ui.exposurePopup.exposureSlider.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        // The camera only takes whole steps, so the ruler's fractional value ends up as an integer
        // compensation.
        assertEquals(2, p.getExposureCompensation());
        assertEquals("2", prefs.getString("preference_exposure_0", ""));

        tapBar(ui, "Focus", () -> ui.focusPopup.popup);
        tap(ui.focusPopup.optionsContainer, "focus_mode_macro");
        assertEquals("macro", p.getFocusMode());
        // The focus preference stores the option id, focus_mode_macro, while the camera gets the
        // plain mode, macro; its key depends on the camera id and the current capture mode.
        assertEquals("focus_mode_macro", prefs.getString(CameraUtils.focusValueKey("0", host.cameraState.captureMode, true), ""));

        tapBar(ui, "Photo mode", () -> ui.photoModePopup.popup);
        // All four modes appear because the heap is 256m, the range is -6..6 and no burst
        // preference has been set.
        assertEquals(Arrays.asList(PhotoMode.STANDARD, PhotoMode.DRO, PhotoMode.HDR, PhotoMode.EXPO_BRACKETING), ui.photoModePopup.modes);
        // The order ends on STANDARD, so each pick is a real change from the one before and the
        // camera is left in standard mode.
        for (PhotoMode mode : new PhotoMode[]{PhotoMode.DRO, PhotoMode.HDR, PhotoMode.EXPO_BRACKETING, PhotoMode.STANDARD}) {
            ui.photoModePopup.container.findViewById(mode.hashCode()).performClick();
            // A mode change may restart the preview, so the stored enum name is checked only once
            // the preview is ready and mode changes are no longer blocked.
            waitFor(() -> host.preview.ready && !host.preview.isModeChangeBlocked());
            assertEquals(mode.name(), prefs.getString("preference_photo_mode", ""));
        }
    }

    /** A white balance other than auto puts the scene back to auto and the other way round; auto resets nothing. */
    @Test
    public void whiteBalanceAndSceneResetEachOtherToAuto() {
        PhotoManager host = start();
        ProModeUI ui = (ProModeUI) host.modeHandler;
        Camera.Parameters p = host.preview.cameraDevice.camera.getParameters();
        SpUtils prefs = SpUtils.getDefault();

        tapBar(ui, "WB", () -> ui.whiteBalancePopup.popup);
        // Daylight is set first so that picking the night scene has a non-auto white balance to
        // reset.
        tap(ui.whiteBalancePopup.optionsContainer, "daylight");
        tapBar(ui, "SCE", () -> ui.sceneModePopup.popup);
        tap(ui.sceneModePopup.optionsContainer, "night");
        assertEquals("auto", p.getWhiteBalance());
        assertEquals("auto", prefs.getString("preference_white_balance_0", ""));

        tapBar(ui, "WB", () -> ui.whiteBalancePopup.popup);
        tap(ui.whiteBalancePopup.optionsContainer, "incandescent");
        assertEquals("auto", p.getSceneMode());
        assertEquals("auto", prefs.getString("preference_scene_mode_0", ""));

        tapBar(ui, "SCE", () -> ui.sceneModePopup.popup);
        tap(ui.sceneModePopup.optionsContainer, "beach");
        tapBar(ui, "WB", () -> ui.whiteBalancePopup.popup);
        // Auto white balance is the case that resets nothing, so the beach scene set just before
        // must survive in both places.
        tap(ui.whiteBalancePopup.optionsContainer, "auto");
        assertEquals("beach", p.getSceneMode());
        assertEquals("beach", prefs.getString("preference_scene_mode_0", ""));
    }

    /** HDR needs canAutoStabilise (a large heap); expo bracketing needs burst off and an exposure range. */
    @Test
    public void photoModeListFollowsDeviceAndBurst() {
        // Both limits are applied before start(): the 64m heap removes HDR and burst "3" removes
        // expo bracketing, leaving STANDARD and DRO.
        ShadowSystemProperties.override("dalvik.vm.heapsize", "64m");
        SpUtils.getDefault().putString("preference_burst_mode", "3");
        assertEquals(Arrays.asList(PhotoMode.STANDARD, PhotoMode.DRO), photoModes(start()));

        ShadowSystemProperties.override("dalvik.vm.heapsize", "256m");
        SpUtils.getDefault().putString("preference_burst_mode", "1");
        // Reseeding camera 0 with a 0..0 range gives no exposure range, so expo bracketing stays
        // out even with burst "1" and a large heap, while HDR comes back.
        setUpCamera(0, 0);
        assertEquals(Arrays.asList(PhotoMode.STANDARD, PhotoMode.DRO, PhotoMode.HDR), photoModes(start()));
    }

    /** The shutter in DRO mode saves one tone-mapped photo; in HDR a bracket of 3 (min/0/max) merged into one; in expo bracketing the 3. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = {CountingCamera.class, FdCloseShadow.class})
    public void photoCarriesChosenPhotoMode() throws IOException {
        // The fake provider stands in for MediaStore, so the saved photos can be queried back by
        // display name.
        FakeMediaStore media = Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        JpegCameraShadow.source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "scene.jpg");
        // A real gray JPEG is the picture the shadow camera returns, so DRO and HDR processing has
        // pixels to decode under native graphics.
        Files.write(JpegCameraShadow.source.toPath(), grayJpeg());
        // Stored before start() so the app begins at +2; this is the value DRO shoots at and the
        // one every bracket must restore.
        SpUtils.getDefault().putString("preference_exposure_0", "2");
        PhotoManager host = start();
        ProModeUI ui = (ProModeUI) host.modeHandler;
        tapBar(ui, "Photo mode", () -> ui.photoModePopup.popup);
        // Expected display-name endings per mode, in the same order as modes: one file for DRO and
        // HDR, three for bracketing.
        String[][] saved = {{"_DRO"}, {"_HDR"}, {"_EXP0", "_EXP1", "_EXP2"}};
        PhotoMode[] modes = {PhotoMode.DRO, PhotoMode.HDR, PhotoMode.EXPO_BRACKETING};
        for (int m = 0; m < modes.length; m++) {
            ui.photoModePopup.container.findViewById(modes[m].hashCode()).performClick();
            waitFor(() -> host.preview.ready && !host.preview.isModeChangeBlocked());
            // Cleared per mode so the assert sees only this shutter press's captures.
            CountingCamera.exposures.clear();
            // The debounce tag is cleared so repeated presses within real time aren't swallowed.
            ui.shootButton.setTag(com.pridenix.camerax.max.R.id.triggerLastTimeKey, null);
            ui.shootButton.performClick();
            waitFor(() -> host.cameraState.isQueueIdle() && !host.preview.isTakingPhoto());
            // DRO takes one shot at the current +2; HDR and bracketing shoot the range's min, 0
            // and max from setUpCamera, -6, 0 and 6.
            assertEquals(m == 0 ? Arrays.asList(2) : Arrays.asList(-6, 0, 6), CountingCamera.exposures);
            // After a bracket the camera must be back at the stored +2.
            assertEquals(2, host.preview.getCurrentExposure());
            try (Cursor rows = media.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, "_id")) {
                // Rows are sorted by _id; moving to count minus n minus one puts the cursor just
                // before the newest n rows. With 4 rows and 3 expected it stands at 0, then visits
                // 1, 2 and 3; with 1 row and 1 expected it stands at -1.
                rows.moveToPosition(rows.getCount() - saved[m].length - 1);
                for (String suffix : saved[m]) {
                    rows.moveToNext();
                    String name = rows.getString(rows.getColumnIndexOrThrow("_display_name"));
                    assertTrue(name, name.endsWith(suffix + ".jpg"));
                }
            }
        }
    }

    /** The test camera, noting the exposure compensation of each picture taken. */
    @Implements(Camera.class)
    public static class CountingCamera extends JpegCameraShadow {
        /**
         * Static, so it is shared by every shadow instance and the test; the test clears it per
         * mode.
         */
        static final List<Integer> exposures = new java.util.ArrayList<>();

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Read before delegating, so it is the compensation in effect for this very picture.
            exposures.add(getParameters().getExposureCompensation());
            super.takePicture(shutter, raw, jpeg);
        }
    }

    private static List<PhotoMode> photoModes(PhotoManager host) {
        ProModeUI ui = (ProModeUI) host.modeHandler;
        // The list is read only after the popup is shown, since the test expects it filled once
        // the popup is open.
        tapBar(ui, "Photo mode", () -> ui.photoModePopup.popup);
        return ui.photoModePopup.modes;
    }

    private static byte[] grayJpeg() {
        // A 64 by 48 solid gray frame, small enough to merge quickly and flat enough for any tone
        // mapping.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Taps a bar item (its id is its name's hash code) and checks that its popup is the one shown. */
    private static void tapBar(ProModeUI ui, String item, java.util.function.Supplier<PopupWindow> popup) {
        View bar = ui.settingsContainer.findViewById(item.hashCode());
        bar.setTag(com.pridenix.camerax.max.R.id.triggerLastTimeKey, null); // the double-tap guard reads the real clock
        bar.performClick();
        // Runs the work the click posted, so the popup is showing before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        // Comparing with the latest popup window proves this item opened its own popup, not an
        // older one that is still up.
        assertSame(popup.get(), shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertTrue(popup.get().isShowing());
    }

    /** Taps a popup entry: its id is its value's hash code. */
    private static void tap(ViewGroup container, String value) {
        View entry = container.findViewById(value.hashCode());
        // Same reset as in tapBar, so a second tap soon after the bar tap still counts.
        entry.setTag(com.pridenix.camerax.max.R.id.triggerLastTimeKey, null);
        entry.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PhotoManager start() {
        // setup() runs the activity through create, start and resume; the camera opens afterwards,
        // so the loop waits until the preview is open and ready.
        Camera14Activity a = Robolectric.buildActivity(Camera14Activity.class).setup().get();
        waitFor(() -> a.moduleController.preview.isOpen() && a.moduleController.preview.ready);
        return a.moduleController;
    }

    /** The shadow camera 0's parameters (one object, kept across opens): what it supports, its exposure range and current values. */
    private static void setUpCamera(int min, int max) {
        // The camera is opened and released here only to reach camera 0's parameters before the
        // activity opens it.
        Camera camera = Camera.open(0);
        Camera.Parameters p = camera.getParameters();
        // Each *-values entry is a comma list of supported options; the popups build their entries
        // from these, so daylight, night, 400 and macro exist for tap to find.
        p.set("whitebalance-values", "auto,incandescent,daylight,cloudy-daylight");
        p.set("scene-mode-values", "auto,night,beach,sunset");
        p.set("iso-values", "auto,100,200,400,800");
        p.set("focus-mode-values", "auto,macro,infinity,continuous-picture");
        p.setWhiteBalance("auto");
        p.setSceneMode("auto");
        p.set("iso", "auto");
        p.setFocusMode("auto");
        // With min and max both 0, the camera reports no exposure range.
        p.set("min-exposure-compensation", min);
        p.set("max-exposure-compensation", max);
        p.setExposureCompensation(0);
        camera.release();
    }
}
