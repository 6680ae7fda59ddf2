/*
 * Drives the camera activity under Robolectric against FakeMediaStore and JpegCameraShadow. Each
 * test starts the activity, presses the shutter, then checks the saved rows, files, EXIF, pixels,
 * dialogs, toasts and started intents. setUp resets static state that would leak between tests,
 * registers a back and a front camera, and writes the red scene every picture is made from. The
 * app works through posted tasks, so every check after an action goes through waitFor until the
 * state settles. count skips pending rows, so a half-written photo is never counted.
 */
package app.camera;

import static app.camera.JpegCameraShadow.addCamera;
import static com.pridenix.camerax.max.TestLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;

import com.pridenix.camerax.max.R;
import com.pridenix.camerax.max.main.Camera14Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaActionSound;

import app.ads2.AdPrefs;
import app.ads3.MainFullScreenAdHelper;
import app.ads3.NewUserAdHelper;
import app.camera.ui.base.BaseCameraUi;
import app.camera.ui.base.PhotoUI;
import app.core.CameraUtils;
import app.gallery.GalleryUtils;
import app.lifecycle.SpUtils;
import app.photo.review.RotateTransformation;
import lib.commons.utils.ToastUtils;

/** Taking, saving and reviewing a photo, and the gallery button (J8, J9, J12, J17). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {JpegCameraShadow.class, FdCloseShadow.class})
public class PhotoJobsTest {
    private FakeMediaStore media;

    @Before
    public void setUp() throws IOException {
        // Drops the preference instances kept from an earlier test, so each test sees only what it
        // writes.
        SpUtils.INSTANCES.clear();
        // With the photodebug system property set, app logging turns on and Robolectric's log goes
        // to standard output. Otherwise this line does nothing.
        if (Boolean.getBoolean("photodebug")) { app.lifecycle.log.LogUtils.logBuffer = new StringBuilder(); app.lifecycle.log.LogUtils.debugEnabled = true; org.robolectric.shadows.ShadowLog.stream = System.out; }
        // The ad singletons and the thumbnail cache are static, so they are reset here to keep one
        // test's activity from feeding the next.
        AdPrefs.instance = null;
        MainFullScreenAdHelper.instance = null;
        NewUserAdHelper.instance = null;
        GalleryUtils.thumbnailCache.clear();
        // Reset so that a wait for a non-null toast sees only a toast from this test.
        ToastUtils.lastToast = null;
        Application app = RuntimeEnvironment.getApplication();
        // Camera 0 faces back and is mounted at 90 degrees, and camera 1 faces front at 270. The
        // 90 is why a default photo is saved with orientation 90.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        // Granted up front so the activity can open the camera and write media without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        media = Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        // What the lens sees: a red 400x300 picture.
        Bitmap scene = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        scene.eraseColor(Color.RED);
        // Every picture is decoded from this file, so it must exist before any shutter press.
        JpegCameraShadow.source = new File(app.getCacheDir(), "scene.jpg");
        try (FileOutputStream out = new FileOutputStream(JpegCameraShadow.source)) {
            scene.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** J8: the shutter in Photo mode saves the camera's JPEG, in the chosen size, as a MediaStore entry in the app's folder; the gallery button shows it. */
    @Test
    public void photoShutterSavesJpegAndUpdatesThumbnail() throws IOException {
        // Photo mode on camera 0 is set to 640x480, so the shadow scales the 400x300 scene to
        // exactly that size.
        SpUtils.getDefault().putString(CameraUtils.cameraResolutionKey("Photo", 0), "640 480");
        Camera14Activity a = start();
        shoot(a);
        try (Cursor row = onlyPhoto()) {
            assertTrue(row.getString(row.getColumnIndexOrThrow("_display_name")).matches("IMG_\\d{8}_\\d{6}\\.jpg"));
            assertEquals("Pictures/CameraX Max/", row.getString(row.getColumnIndexOrThrow("relative_path")));
            assertEquals(0, row.getInt(row.getColumnIndexOrThrow("is_pending")));
            // Rotation 90 from the back camera's mount gives index 1 and EXIF value 6, which is
            // ORIENTATION_ROTATE_90.
            assertEquals(90, row.getInt(row.getColumnIndexOrThrow("orientation")));
            // A null projection returns the table's columns in order, so column 0 is _id.
            File file = media.file(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getLong(0)));
            assertSize(file, 640, 480);
            assertEquals(ExifInterface.ORIENTATION_ROTATE_90, new ExifInterface(file.getPath())
                .getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
        }
        // The thumbnail loads asynchronously. Its centre pixel being red shows it was made from
        // the new photo.
        waitFor(() -> a.galleryButton.getDrawable() instanceof BitmapDrawable && isRed(a.galleryButton.getDrawable()));
    }

    /** J8's settings: after a 1 s timer (no beep: "Timer beep" off) a burst of 2 saves two photos, turned upright and date-stamped at the bottom right. */
    @Test
    public void timerBurstAndStampShapeThePhotos() throws IOException {
        SpUtils prefs = SpUtils.getDefault();
        prefs.putString(CameraUtils.cameraResolutionKey("Photo", 0), "640 480");
        prefs.putString("preference_timer", "1");
        prefs.putString("preference_burst_mode", "2");
        prefs.putString("preference_stamp", "preference_stamp_yes");
        prefs.putBoolean("preference_timer_beep", false, true);
        Camera14Activity a = start();
        ((BaseCameraUi) a.moduleController.modeHandler).shootButton.performClick();
        // The click only starts the timer, so nothing is captured yet.
        assertTrue(a.moduleController.preview.isOnTimer());
        // Running 900 ms of the 1 s timer must leave the store empty.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(900));
        assertEquals(0, count());
        waitFor(() -> count() == 2 && a.moduleController.cameraState.isQueueIdle() && !a.moduleController.preview.isCapturing());
        // With the timer beep off, no focus-complete sound may have played.
        assertEquals(0, ShadowMediaActionSound.getPlayCount(MediaActionSound.FOCUS_COMPLETE));
        try (Cursor rows = media.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            while (rows.moveToNext()) {
                // Orientation 0 means the pixels themselves were turned upright rather than
                // tagged.
                assertEquals(0, rows.getInt(rows.getColumnIndexOrThrow("orientation")));
                byte[] jpeg = Files.readAllBytes(media.file(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.getLong(0))).toPath());
                Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
                // Turning 640x480 by 90 degrees gives 480x640.
                assertEquals("480x640", photo.getWidth() + "x" + photo.getHeight());
                boolean stamped = false;
                // The band at x 300 to 459 and y 600 to 624 lies at the bottom right of 480x640.
                // The scene has almost no green, so any pixel with green above 128 must come from
                // the stamp.
                for (int x = 300; x < 460; x++) {
                    for (int y = 600; y < 625; y++) {
                        stamped |= Color.green(photo.getPixel(x, y)) > 128;
                    }
                }
                // Pixel (100, 100) staying red shows the stamp is only local.
                assertTrue(stamped && isRed(photo.getPixel(100, 100)));
            }
        }
    }

    /** J9: in Square mode the shutter saves a 1:1 JPEG, the centre of the largest 4:3 picture when the camera offers no square size. */
    @Test
    public void squareShutterSavesSquareJpeg() {
        Camera camera = Camera.open(0);
        // Only 4:3 sizes are offered, so no square size exists.
        camera.getParameters().set("picture-size-values", "320x240,640x480,800x600");
        SpUtils.getDefault().putString("preference_curr_module_name", "Square");
        Camera14Activity a = start();
        shoot(a);
        try (Cursor row = onlyPhoto()) {
            // The largest size is 800x600, and its centred square is 600x600.
            assertSize(media.file(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getLong(0))), 600, 600);
        }
    }

    /** J37 on the camera screen: a camera with a square size offers 1:1; 16:9, which it lacks, shoots its largest picture of the closest ratio. */
    @Test
    public void ratioButtonOffersSquareAndShootsClosestRatio() {
        Camera camera = Camera.open(0);
        // 720x720 adds a square size, so the 1:1 choice must be shown.
        camera.getParameters().set("picture-size-values", "320x240,640x480,800x600,720x720");
        Camera14Activity a = start();
        PhotoUI ui = (PhotoUI) a.moduleController.modeHandler;
        ui.resolutionButton.performClick();
        View popup = ui.resolutionPopup.popupWindow.getContentView();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.resolution_3).getVisibility());
        // 16:9 (about 1.78) is missing. Against 4:3 (about 1.33) and 1:1, the closest ratio is
        // 4:3, whose largest size is 800x600.
        popup.findViewById(R.id.resolution_1).performClick(); // 16:9
        // The size change restarts the preview, so the shutter waits until it is ready again.
        waitFor(() -> a.moduleController.preview.ready);
        shoot(a);
        try (Cursor row = onlyPhoto()) {
            assertSize(media.file(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getLong(0))), 800, 600);
        }
    }

    /** J12: with preview after shooting on, the review sheet opens on the new photo and its back button deletes it. */
    @Test
    public void reviewSheetBackDeletesPhoto() {
        // Turns on preview after shooting, which is what opens the review sheet.
        SpUtils.getDefault().putBoolean("preference_pause_preview", true, true);
        Camera14Activity a = start();
        shoot(a);
        CameraSettings state = a.moduleController.cameraState;
        waitFor(() -> state.photoReviewDialog != null && state.photoReviewDialog.isShowing());
        File file;
        try (Cursor row = onlyPhoto()) {
            file = media.file(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getLong(0)));
            // The sheet shows the one saved row.
            assertEquals(ContentUris.parseId(state.photoReviewDialog.imageUri), row.getLong(0));
        }
        state.photoReviewDialog.dialog.findViewById(R.id.btn_back).performClick();
        // Back must remove the row, and delete also removes the file checked next.
        waitFor(() -> state.photoReviewDialog == null && count() == 0);
        assertFalse(file.exists());
        // With nothing saved, the gallery button returns to its placeholder drawable.
        waitFor(() -> shadowOf(a.galleryButton.getDrawable()).getCreatedFromResId() == R.drawable.ic_gallery_ph);
    }

    /** J12: the review sheet's share sends the photo to the chooser and its save keeps it, with a toast. */
    @Test
    public void reviewSheetSharesAndKeepsPhoto() throws Exception {
        SpUtils.getDefault().putBoolean("preference_pause_preview", true, true);
        Camera14Activity a = start();
        ComponentName sender = new ComponentName("com.example.share", "com.example.share.Send");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(sender);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(sender, filter);
        CameraSettings state = a.moduleController.cameraState;
        shoot(a);
        waitFor(() -> state.photoReviewDialog != null && state.photoReviewDialog.isShowing());
        Uri uri = state.photoReviewDialog.imageUri;
        // Clears earlier starts, so the next started activity is the chooser.
        shadowOf(a).clearNextStartedActivities();
        state.photoReviewDialog.dialog.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, and its stream must be the reviewed photo's uri.
        assertEquals(uri, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM));
        waitFor(() -> state.photoReviewDialog == null);
        Thread.sleep(700); // the buttons ignore a second tap within 600 ms (wall clock)
        shoot(a);
        waitFor(() -> state.photoReviewDialog != null && state.photoReviewDialog.isShowing());
        ToastUtils.lastToast = null;
        state.photoReviewDialog.dialog.findViewById(R.id.btn_save).performClick();
        waitFor(() -> state.photoReviewDialog == null && ToastUtils.lastToast != null && ToastUtils.lastToast.get() != null);
        assertEquals(a.getString(R.string.save_successfully),
            ((TextView) ToastUtils.lastToast.get().toastView.findViewById(android.R.id.message)).getText().toString());
        // Sharing kept the first photo, and saving kept the second, so both rows remain.
        assertEquals(2, count());
    }

    /** J12: the review sheet's rotation is part of the image cache key, so one picture shown at two angles is not mixed up. */
    @Test
    public void reviewRotationKeysTheCachedImage() throws Exception {
        MessageDigest upright = MessageDigest.getInstance("SHA-256");
        new RotateTransformation(0f).updateDiskCacheKey(upright);
        MessageDigest turned = MessageDigest.getInstance("SHA-256");
        new RotateTransformation(90f).updateDiskCacheKey(turned);
        // Only the angle differs, so different digests mean the angle enters the key.
        assertFalse(Arrays.equals(upright.digest(), turned.digest()));
    }

    /** J17: the gallery button shows a toast while nothing is saved, then views the newest photo. */
    @Test
    public void galleryButtonOpensNewestPhoto() throws InterruptedException {
        Camera14Activity a = start();
        shadowOf(a).clearNextStartedActivities();
        a.galleryButton.performClick();
        waitFor(() -> ToastUtils.lastToast != null && ToastUtils.lastToast.get() != null);
        assertEquals(a.getString(R.string.no_image_or_video),
            ((TextView) ToastUtils.lastToast.get().toastView.findViewById(android.R.id.message)).getText().toString());
        // The toast replaces any launch while the store is empty.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        shoot(a);
        long id;
        try (Cursor row = onlyPhoto()) {
            id = row.getLong(0);
        }
        Thread.sleep(700); // the buttons ignore a second tap within 600 ms (wall clock)
        a.galleryButton.performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        Uri uri = view.getData();
        assertEquals(MediaStore.AUTHORITY, uri.getAuthority());
        // The view intent points at the MediaStore row just saved.
        assertEquals(id, ContentUris.parseId(uri));
    }

    private static void shoot(Camera14Activity a) {
        ((BaseCameraUi) a.moduleController.modeHandler).shootButton.performClick();
        // Waits only until the camera queue is idle and no capture runs. The saved row may come
        // later, which is why onlyPhoto and count wait on their own.
        waitFor(() -> a.moduleController.cameraState.isQueueIdle() && !a.moduleController.preview.isTakingPhoto());
    }

    /** The single photo row; fails unless exactly one photo is saved. */
    private Cursor onlyPhoto() {
        waitFor(() -> count() == 1);
        // The caller closes the cursor. Because count just saw exactly one finished row, the first
        // row is the photo.
        Cursor cursor = media.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        cursor.moveToFirst();
        return cursor;
    }

    private int count() {
        // Rows still marked pending are half-written and are left out of the count.
        try (Cursor cursor = media.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "is_pending = 0", null, null)) {
            return cursor.getCount();
        }
    }

    private static void assertSize(File file, int width, int height) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the header is read, so the size is checked without decoding pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        assertEquals(width + "x" + height, bounds.outWidth + "x" + bounds.outHeight);
    }

    private static boolean isRed(Drawable drawable) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // The centre pixel is used, since the edges of a scaled bitmap can blend.
        return isRed(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }

    private static boolean isRed(int pixel) {
        // Loose bounds accept JPEG noise around pure red while still rejecting the green stamp.
        return Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
    }

    private static Camera14Activity start() {
        // setup() runs the activity through create, start and resume.
        Camera14Activity a = Robolectric.buildActivity(Camera14Activity.class).setup().get();
        // The shutter needs an open camera and a ready preview, so every test begins from this
        // state.
        waitFor(() -> a.moduleController.preview.isOpen() && a.moduleController.preview.ready);
        return a;
    }
}
