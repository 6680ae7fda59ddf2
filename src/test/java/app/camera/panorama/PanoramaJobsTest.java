/*
 * Runs the panorama module under Robolectric with native graphics, a back camera at orientation 90
 * and YuvJpegShadow as the JPEG encoder. setUp fills a 4000-byte scene from a fixed seed, so every
 * run sees the same columns. sweep() cuts 640x480 frames from the scene at growing x offsets and
 * feeds them through the camera's preview callback until the module's captureState drops to 0. The
 * tests then check the stitched JPEG written to a registered MediaStore stream, the handling of a
 * failing stream, and the speed indicator's tint.
 */
package app.camera.panorama;

import static com.pridenix.camerax.max.TestLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.pridenix.camerax.max.R;
import com.pridenix.camerax.max.main.Camera14Activity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import app.camera.YuvJpegShadow;
import app.lifecycle.SpUtils;

/** J16: a panorama sweep over frames cut from one wide picture, stitched and saved to the MediaStore. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = YuvJpegShadow.class)
public class PanoramaJobsTest {
    /** Robolectric's camera previews at 640x480, the largest it offers under the module's limit. */
    private static final int W = 640, H = 480;
    /** The wide picture: random luma per column, the same on every row. */
    private final byte[] scene = new byte[4000];

    @Before
    public void setUp() {
        SpUtils.INSTANCES.clear();
        // A fixed seed gives the same bytes on each run, so the stitch always sees the same scene.
        new Random(7).nextBytes(scene);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Selects the panorama module before the activity starts.
        SpUtils.getDefault().prefs.edit().putString("preference_curr_module_name", "Panorama").commit();
    }

    /** J16: the sweep stops itself at the limit, the mosaic is saved as one wide JPEG and shown on the gallery button. */
    @Test
    public void sweepIsStitchedSavedAndThumbnailed() {
        Camera14Activity a = Robolectric.buildActivity(Camera14Activity.class).setup().get();
        PanoramaModule c = (PanoramaModule) a.currentModule;
        // Frames are fed only once the preview runs and the motion tracker is set up.
        waitFor(() -> c.previewing && c.motionTracker.initialized);
        // The built-in fake MediaStore gives the first entry id 1; its bytes go to this stream.
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), "1");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Collects the bytes the module writes for that entry.
        shadowOf(a.getContentResolver()).registerOutputStream(uri, jpeg);

        // Kept so the panorama's thumbnail can be told apart from the button's earlier picture.
        Bitmap placeholder = ((BitmapDrawable) a.galleryButton.getDrawable()).getBitmap();
        c.shutterButton.performClick();
        // Up to 240 frames 14 pixels apart; x reaches at most 239*14 = 3346, and 3346 + 640 = 3986
        // stays inside the 4000-byte scene.
        int frames = sweep(c, 0, 14, 240);
        // captureState 0 means the sweep stopped itself; more than 100 frames shows it ran a long
        // way first.
        assertTrue("stopped at the limit after " + frames, c.captureState == 0 && frames > 100);
        // Waits until the save is done, the image is recorded and the gallery button shows a
        // different bitmap.
        waitFor(() -> !c.running && !a.moduleController.cameraState.lastImages.isEmpty()
            && a.galleryButton.getDrawable() instanceof BitmapDrawable
            && !((BitmapDrawable) a.galleryButton.getDrawable()).getBitmap().sameAs(placeholder));

        assertEquals(uri, a.moduleController.cameraState.lastImages.get(0).uri);
        try (Cursor row = a.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.RELATIVE_PATH,
                MediaStore.MediaColumns.IS_PENDING}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("Pictures/CameraX Max/", row.getString(0));
            // IS_PENDING 0: the entry was published after the write.
            assertEquals(0, row.getInt(1));
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the JPEG's dimensions are decoded.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size(), bounds);
        // Wider than two frames and exactly one frame high.
        assertTrue("panorama " + bounds.outWidth + "x" + bounds.outHeight, bounds.outWidth > 2 * W && bounds.outHeight == H);
        // The preview and the shutter come back after the save.
        assertTrue(c.previewing && c.shutterButton.isShown());
    }

    /** Writing the JPEG fails (storage full): the save fails like a failed open, with the toast, and is not announced. */
    @Test
    public void failedWriteIsReportedAsFailedSave() {
        Camera14Activity a = Robolectric.buildActivity(Camera14Activity.class).setup().get();
        PanoramaModule c = (PanoramaModule) a.currentModule;
        waitFor(() -> c.previewing && c.motionTracker.initialized);
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), "1");
        // Every write throws, as a full disk would.
        shadowOf(a.getContentResolver()).registerOutputStream(uri, new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("No space left on device");
            }
        });

        c.shutterButton.performClick();
        sweep(c, 0, 14, 240);
        // Waits for whichever comes first, a toast or a recorded image, so a wrong outcome fails
        // the assertions instead of hanging.
        waitFor(() -> ShadowToast.getLatestToast() != null || !a.moduleController.cameraState.lastImages.isEmpty());
        assertTrue(a.moduleController.cameraState.lastImages.isEmpty());
        assertEquals(a.getString(R.string.failed_to_save_photo),
            ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString());
        try (Cursor row = a.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.IS_PENDING}, null, null, null)) {
            assertTrue(row.moveToFirst());
            // Still pending: the entry was never published.
            assertEquals(1, row.getInt(0));
        }
    }

    /** Panning faster than 2.5 degrees a frame tints the indicator; slowing down clears it. */
    @Test
    public void tooFastSweepShowsSpeedWarning() {
        Camera14Activity a = Robolectric.buildActivity(Camera14Activity.class).setup().get();
        PanoramaModule c = (PanoramaModule) a.currentModule;
        waitFor(() -> c.previewing && c.motionTracker.initialized);
        c.shutterButton.performClick();
        // Six frames 34 pixels apart make a fast pan; x is where the next sweep continues, 34*6 =
        // 204 when all six frames ran.
        int x = 34 * sweep(c, 0, 34, 6);
        assertEquals(Color.parseColor("#FFA010"), c.indicator.getBackgroundTintList().getDefaultColor());
        // Six more frames only 10 pixels apart, from where the fast pan ended, slow the pan down.
        sweep(c, x, 10, 6);
        assertNull(c.indicator.getBackgroundTintList());
        // The sweep is still running, in state 1.
        assertTrue(c.indicator.isShown() && c.captureState == 1);
    }

    /** Feeds frames cut from the scene at x, x + step, ... through the camera's preview callback until the sweep stops. */
    private int sweep(PanoramaModule c, int x, int step, int max) {
        Camera camera = c.cameraDevice.camera;
        int n = 0;
        // Stops after max frames, or as soon as captureState becomes 0.
        for (; n < max && c.captureState != 0; n++, x += step) {
            // One YUV 4:2:0 frame: W*H luma bytes, then W*H/2 chroma bytes, 640*480*3/2 = 460800
            // in all.
            byte[] frame = new byte[W * H * 3 / 2];
            // Chroma is set to 128, the neutral value, so the frame carries only the luma pattern.
            Arrays.fill(frame, W * H, frame.length, (byte) 128);
            for (int y = 0; y < H; y++) {
                // Every row is the same W-byte window of the scene, starting at x.
                System.arraycopy(scene, x, frame, y * W, W);
            }
            // Hands the frame to the preview callback the module registered.
            shadowOf(camera).invokePreviewCallback(frame);
        }
        return n;
    }

}
