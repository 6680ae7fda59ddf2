/*
 * Tests the camera activity on a shadowed two-lens device. Each test starts it through start,
 * which blocks until the preview is open and ready, then acts on the screen and waits with waitFor
 * until a new camera object streams. setUp drops SpUtils instances and grants the camera and
 * storage permissions, so every test opens a camera from a known start. FilterListShadow replaces
 * the filter resource for a single test and leaves every other resource alone.
 */
package com.pridenix.camerax.max.main;

import static app.camera.JpegCameraShadow.addCamera;
import static com.pridenix.camerax.max.TestLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.pridenix.camerax.max.R;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import app.camera.ui.base.BaseCameraUi;
import app.camera.ui.base.FoodUI;
import app.camera.ui.base.ProModeUI;
import app.camera.ui.base.PhotoUI;
import app.camera.ui.base.SquareUI;
import app.camera.ui.base.VideoModule;
import app.camera.ui.base.VideoShortUI;
import app.camera.panorama.PanoramaModule;
import app.lifecycle.SpUtils;

/** The camera screen: opening in the saved mode, the module picker, the lens switch and the lifecycle (J4, J7, J18, J31). */
@RunWith(RobolectricTestRunner.class)
public class CameraScreenJobsTest {

    @Before
    public void setUp() {
        // Empties SpUtils.INSTANCES so no instance from an earlier test is reused.
        SpUtils.INSTANCES.clear();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        // Granted before any activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** J4: a photo-capture intent opens the camera in Photo mode, whatever mode was saved. */
    @Test
    public void imageCaptureIntentOpensPhotoMode() {
        // Video is saved first, so the test shows that the intent overrides it; commit writes
        // synchronously, before the activity reads the value.
        SpUtils.getDefault().prefs.edit().putString("preference_curr_module_name", "Video").commit();
        Camera14Activity a = start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)).get();
        assertEquals("Photo", a.currentModuleName);
        // The forced Photo mode is also written back as the saved mode.
        assertEquals("Photo", SpUtils.getDefault().getString("preference_curr_module_name", ""));
        assertTrue(a.moduleController.modeHandler instanceof PhotoUI);
        assertTrue(a.moduleController.preview.isOpen() && a.moduleController.preview.ready);
    }

    /** J7: tapping each mode in the picker saves it, builds that mode's screen, reopens the camera for it and shows its label highlighted. */
    @Test
    public void modePickerSwitchesEachMode() {
        Camera14Activity a = start(null).get();
        // Parallel to screens: index i names the mode whose class is screens[i]. Panorama is index
        // 5.
        String[] modes = {"Square", "Food", "Pro mode", "Video", "Short video", "Panorama", "Photo"};
        Class<?>[] screens = {SquareUI.class, FoodUI.class, ProModeUI.class, VideoModule.class,
            VideoShortUI.class, PanoramaModule.class, PhotoUI.class};
        for (int i = 0; i < modes.length; i++) {
            final String mode = modes[i];
            // Recorded before the tap; the wait below needs a different Camera object, which
            // proves the camera was reopened and not kept.
            final Camera before = openCamera(a);
            // The label is taken from the container by the mode's index in items.
            TextView label = (TextView) a.modulePicker.container.getChildAt(a.modulePicker.items.indexOf(mode));
            label.performClick();
            // Also waits for the picker to be enabled again.
            waitFor(() -> mode.equals(a.currentModuleName) && a.modulePicker.isEnabled()
                && openCamera(a) != null && openCamera(a) != before);
            Rect shown = new Rect();
            // The visible rect being as wide as the label means the picker has brought the
            // selected label fully into view.
            assertTrue(mode, label.getGlobalVisibleRect(shown) && shown.width() == label.getWidth());
            assertEquals(a.modulePicker.selectedTextColor, label.getCurrentTextColor());
            assertEquals(mode, SpUtils.getDefault().getString("preference_curr_module_name", ""));
            // Panorama (index 5) is checked through currentModule; every other mode is checked
            // through modeHandler's class.
            assertEquals(screens[i], i == 5 ? a.currentModule.getClass() : a.moduleController.modeHandler.getClass());
        }
    }

    /** The camera the screen streams from: the panorama module's own, else the preview's once it runs. */
    private static Camera openCamera(Camera14Activity a) {
        // The panorama module opens its own camera; null until that camera exists.
        if (a.currentModule instanceof PanoramaModule) {
            PanoramaModule panorama = (PanoramaModule) a.currentModule;
            return panorama.cameraDevice == null ? null : panorama.cameraDevice.camera;
        }
        // Null until the preview is ready, so waitFor never compares against a half-opened camera.
        return a.moduleController.preview.ready ? a.moduleController.preview.cameraDevice.camera : null;
    }

    /** J18: the bottom-right button reopens the camera on the other lens. */
    @Test
    public void bottomRightSwitchesToOtherCamera() {
        Camera14Activity a = start(null).get();
        // The screen starts on lens 0, the back camera registered in setUp.
        assertEquals(0, a.moduleController.preview.cameraDevice.id);
        View button = ((BaseCameraUi) a.moduleController.modeHandler).rootView.findViewById(R.id.bottom_right);
        // The tap is sent only once the button shows.
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        waitFor(() -> a.moduleController.preview.ready && a.moduleController.preview.cameraDevice.id == 1);
        // The last camera the shadow opened is lens 1.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    /** J31: pausing releases the camera and resuming opens it again in the same mode. */
    @Test
    public void pauseReleasesAndResumeReopensCamera() {
        SpUtils.getDefault().prefs.edit().putString("preference_curr_module_name", "Video").commit();
        ActivityController<Camera14Activity> controller = start(null);
        Camera14Activity a = controller.get();
        assertTrue(a.moduleController.modeHandler instanceof VideoModule);
        // Kept so its release can be checked after pause.
        Camera camera = a.moduleController.preview.cameraDevice.camera;
        controller.pause();
        waitFor(() -> shadowOf(camera).isReleased());
        // Pausing also clears the preview's camera device.
        assertEquals(null, a.moduleController.preview.cameraDevice);
        controller.resume();
        waitFor(() -> a.moduleController.preview.isOpen() && a.moduleController.preview.ready);
        Camera reopened = a.moduleController.preview.cameraDevice.camera;
        // Resuming gives a new Camera object, not the released one.
        assertTrue(reopened != camera);
        // Turning the device recreates the screen: the old camera is released, the new one opens in the same mode.
        Configuration landscape = new Configuration(a.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // configurationChange returns the recreated activity, which the rest of the test checks.
        Camera14Activity b = controller.configurationChange(landscape).get();
        waitFor(() -> b.moduleController.preview.isOpen() && b.moduleController.preview.ready);
        // The camera reopened after resume is released by the recreation.
        assertTrue(b != a && shadowOf(reopened).isReleased());
        assertTrue(b.moduleController.modeHandler instanceof VideoModule);
    }

    /** The camera screen is built whatever the filter list holds: empty, unreadable, or with a blank line. */
    @Test
    @Config(shadows = FilterListShadow.class)
    public void cameraScreenBuildsWithAnyFilterList() throws Exception {
        String json;
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.filters_attrbutes)) {
            json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Three cases in turn: an empty array, JSON cut off partway through, and the real resource
        // with its first newline doubled.
        String[] lists = {"[]", "[{\"id\": 0,", json.replaceFirst("\n", "\n\n")};
        // Expected filter counts, in the same order: the two broken cases give none, and the real
        // list still yields 8 with the blank line in it.
        int[] counts = {0, 0, 8};
        for (int i = 0; i < lists.length; i++) {
            FilterListShadow.json = lists[i];
            ActivityController<Camera14Activity> controller = start(null);
            BaseCameraUi ui = (BaseCameraUi) controller.get().moduleController.modeHandler;
            assertEquals("list " + i, counts[i], ui.filters.size());
            ui.filterButton.performClick();
            // Idles so the popup opened by the tap is showing before the check.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ui.filterPopup.popup.isShowing());
            ui.filterPopup.popup.dismiss();
            // Each activity is taken down before the next case starts one.
            controller.pause().stop().destroy();
        }
        // The static would otherwise stay set for later tests in the same run.
        FilterListShadow.json = null;
    }

    /** Serves the filter list resource from json while it is set. */
    @Implements(Resources.class)
    public static class FilterListShadow extends ShadowResources {
        /**
         * Static so the test can set it before the activity reads the resource; null means the
         * real resource is served.
         */
        static String json;

        @RealObject
        Resources realResources;

        @Implementation
        protected InputStream openRawResource(int id) {
            // Only the filter list is replaced; every other id reaches the real resource.
            if (id == R.raw.filters_attrbutes && json != null) {
                return new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));
            }
            // @Direct calls the real Resources method and skips this shadow; calling
            // openRawResource on realResources instead would come back here.
            return reflector(ResourcesReflector.class, realResources).openRawResource(id);
        }

        @ForType(Resources.class)
        interface ResourcesReflector {
            @Direct
            InputStream openRawResource(int id);
        }
    }

    /**
     * setup runs the activity up to resumed. The wait makes every test start with the preview open
     * and ready.
     */
    private static ActivityController<Camera14Activity> start(Intent intent) {
        ActivityController<Camera14Activity> controller = Robolectric.buildActivity(Camera14Activity.class, intent).setup();
        Camera14Activity a = controller.get();
        waitFor(() -> a.moduleController.preview.isOpen() && a.moduleController.preview.ready);
        return controller;
    }
}
