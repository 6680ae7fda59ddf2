/*
 * Starts the camera activity in a video module picked through the stored module name and drives
 * recording through Robolectric's MediaRecorder, CamcorderProfile and camera shadows. setUp
 * registers two cameras and camera 0's camcorder profiles, which decide which resolution entries
 * the popup shows, and grants camera, audio and storage permissions. Each test goes through
 * start(mode), then click(), which clears the debounce tag before clicking, and waitFor, which
 * polls until the asynchronous recording state has changed. PausingRecorder adds pause and resume
 * tracking to the recorder shadow, and the snapshot test uses JpegCameraShadow and a fake
 * MediaStore to read saved images back.
 */
package app.camera.ui.base;

import static app.camera.JpegCameraShadow.addCamera;
import static com.pridenix.camerax.max.TestLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;

import com.pridenix.camerax.max.R;
import com.pridenix.camerax.max.main.Camera14Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import app.camera.FakeMediaStore;
import app.camera.JpegCameraShadow;
import app.camera.SubtitleVideoTimerTask;
import app.camera.control.CameraPreview;
import app.camera.control.StorageConstants;
import app.lifecycle.SpUtils;

/** Video mode: record, pause/resume, resolution, snapshot, and the 15 s short video (J13, J14, J15). */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {

    @Before
    public void setUp() {
        // Cleared so each test starts from fresh SpUtils instances.
        SpUtils.INSTANCES.clear();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        // Camera 0 records 1080p, 720p and 480p (no 4K).
        addProfile(CamcorderProfile.QUALITY_HIGH, 1920, 1080);
        // Each quality is registered separately; a quality with no profile, such as 4K, shows up
        // as a hidden popup entry.
        addProfile(CamcorderProfile.QUALITY_1080P, 1920, 1080);
        addProfile(CamcorderProfile.QUALITY_720P, 1280, 720);
        addProfile(CamcorderProfile.QUALITY_480P, 720, 480);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** J13: the resolution popup offers only supported qualities and stores the pick; the shutter records with it, pause/resume (bottom right: switch, then recording, paused, switch again), stop saves. */
    @Test
    @Config(shadows = PausingRecorder.class)
    public void videoRecordsPausesResumesWithChosenResolution() {
        Camera14Activity a = start("Video");
        VideoModule ui = (VideoModule) a.moduleController.modeHandler;
        CameraPreview preview = a.moduleController.preview;

        click(ui.resolutionButton);
        assertTrue(ui.resolutionPopup.popupWindow.isShowing());
        View popup = ui.resolutionPopup.popupWindow.getContentView();
        assertEquals(View.GONE, popup.findViewById(R.id.resolution_1).getVisibility()); // 4K unsupported
        // labels, ids and qualities are parallel arrays; the loop runs from 480 up to 1080, so
        // every pick differs from the stored value before it.
        String[] labels = {"1080", "720", "480"};
        int[] ids = {R.id.resolution_2, R.id.resolution_3, R.id.resolution_4};
        int[] qualities = {CamcorderProfile.QUALITY_1080P, CamcorderProfile.QUALITY_720P, CamcorderProfile.QUALITY_480P};
        for (int i = 2; i >= 0; i--) {
            // The popup is opened again and its content view re-read before each pick.
            click(ui.resolutionButton);
            popup = ui.resolutionPopup.popupWindow.getContentView();
            assertEquals(View.VISIBLE, popup.findViewById(ids[i]).getVisibility());
            click(popup.findViewById(ids[i]));
            idle();
            // The stored value is the CamcorderProfile quality constant as a string, under camera
            // 0's key, while the button's tag holds the short label.
            assertEquals(String.valueOf(qualities[i]), SpUtils.getDefault().getString("video_quality_0", ""));
            assertEquals(labels[i], ui.resolutionButton.getTag());
        }
        click(ui.resolutionButton);
        // 720p is picked last, which is why the recorder below must be set to 1280 by 720; the
        // preview is awaited because the pick may restart it.
        click(ui.resolutionPopup.popupWindow.getContentView().findViewById(R.id.resolution_3));
        waitFor(() -> preview.ready);

        // Before recording, the bottom-right button shows the camera switch; while recording it
        // turns into the pause control.
        assertEquals(R.drawable.ic_photo_switch, shadowOf(ui.bottomRightButton.getDrawable()).getCreatedFromResId());
        click(ui.shootButton);
        waitFor(preview::isVideoRecording);
        assertEquals(R.drawable.ic_video_recording, shadowOf(ui.bottomRightButton.getDrawable()).getCreatedFromResId());
        MediaRecorder recorder = preview.mediaRecorder;
        // The shadow is pulled from the app's own recorder, so the asserts read how the app
        // configured it.
        PausingRecorder shadow = Shadow.extract(recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        assertEquals(1280, shadow.getVideoWidth());
        assertEquals(720, shadow.getVideoHeight());
        assertEquals(MediaRecorder.AudioSource.CAMCORDER, shadow.getAudioSource());
        File out = new File(shadow.getOutputPath());
        // Recordings go to the app's folder under the public Pictures directory.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "CameraX Max"),
            out.getParentFile());
        assertTrue(out.getName().startsWith("VID_") && out.getName().endsWith(".mp4"));

        // Pause, then resume, with the bottom-right button.
        click(ui.bottomRightButton);
        waitFor(preview::isVideoRecordingPaused);
        assertTrue(shadow.paused);
        assertEquals(R.drawable.ic_video_paused, shadowOf(ui.bottomRightButton.getDrawable()).getCreatedFromResId());
        click(ui.bottomRightButton);
        waitFor(() -> !preview.isVideoRecordingPaused());
        assertFalse(shadow.paused);
        assertEquals(R.drawable.ic_video_recording, shadowOf(ui.bottomRightButton.getDrawable()).getCreatedFromResId());
        assertEquals(0, a.moduleController.preview.cameraDevice.id); // no camera switch while recording

        click(ui.shootButton);
        waitFor(() -> !preview.isVideoRecording());
        // Stopping releases the recorder and hands the file to the media scanner, which the
        // saved-paths check shows.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(out.getAbsolutePath()));
        assertEquals(R.drawable.ic_photo_switch, shadowOf(ui.bottomRightButton.getDrawable()).getCreatedFromResId());
    }

    /** J14: bottom-left (the snapshot button) while recording saves the camera's still (video snapshot) as a JPEG and keeps recording. */
    @Test
    @Config(shadows = JpegCameraShadow.class)
    public void snapshotWhileRecordingSavesJpeg() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        FakeMediaStore media = Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        JpegCameraShadow.source = new File(app.getCacheDir(), "scene.jpg");
        try (FileOutputStream out = new FileOutputStream(JpegCameraShadow.source)) {
            // A blank 400 by 300 JPEG is what the shadow camera returns as the video snapshot.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Camera14Activity a = start("Video");
        VideoModule ui = (VideoModule) a.moduleController.modeHandler;
        CameraPreview preview = a.moduleController.preview;
        // Set on the opened camera's own parameter object, so video snapshots count as supported
        // before any snapshot tap.
        preview.cameraDevice.camera.getParameters().set("video-snapshot-supported", "true");
        assertEquals(R.drawable.ic_video_snapshot, shadowOf(ui.bottomLeftButton.getDrawable()).getCreatedFromResId());
        assertEquals(a.getString(R.string.video_snapshot), ui.bottomLeftButton.getContentDescription());

        click(ui.bottomLeftButton); // not recording: nothing
        // Recording starts only now, so the earlier tap had no recording to snapshot.
        click(ui.shootButton);
        waitFor(preview::isVideoRecording);
        click(ui.bottomLeftButton);
        // Waiting for exactly one finished image also shows the tap made before recording saved
        // nothing.
        waitFor(() -> count(images(app)) == 1 && !preview.isTakingPhoto());
        try (Cursor row = images(app)) {
            row.moveToFirst();
            // The name must be IMG_, eight digits, an underscore, six digits and .jpg.
            assertTrue(row.getString(row.getColumnIndexOrThrow("_display_name")).matches("IMG_\\d{8}_\\d{6}\\.jpg"));
            // Column 0 is taken as the row id, which the fake store maps back to the file holding
            // the bytes.
            File jpeg = media.file(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getLong(0)));
            byte[] data = Files.readAllBytes(jpeg.toPath());
            assertTrue(data.length > 2 && data[0] == (byte) 0xFF && data[1] == (byte) 0xD8); // a JPEG
        }
        // Taking the snapshot must not have ended the recording.
        assertTrue(preview.isVideoRecording());
    }

    private static Cursor images(Application app) {
        // Only rows with is_pending = 0, so an image still being written is not counted.
        return app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "is_pending = 0", null, null);
    }

    private static int count(Cursor cursor) {
        // The cursor is closed here, so callers pass a fresh one and don't reuse it.
        try (Cursor c = cursor) {
            return c.getCount();
        }
    }

    /** The recorder stand-in, also keeping pause and resume. */
    @Implements(MediaRecorder.class)
    public static class PausingRecorder extends ShadowMediaRecorder {
        /**
         * volatile, so a write made on any thread is seen by the test's later read.
         */
        volatile boolean paused;

        @Implementation
        protected void pause() {
            paused = true;
        }

        @Implementation
        protected void resume() {
            paused = false;
        }
    }

    /** With the date stamp on, a recording gets the stamp as SRT subtitles beside its file, also in a folder with a dot in its name; a run reaching the write after cancel() opens no new file. */
    @Test
    public void stampOnWritesSubtitlesBesideVideo() throws IOException {
        // The public directory is a temp folder named with a dot, which the path check and the
        // .mp4-to-.srt swap below must both survive.
        ShadowEnvironment.setExternalStoragePublicDirectory(RuntimeEnvironment.getTempDirectory().create("app.files"));
        // The stamp is turned on before start() so the recording picks it up.
        SpUtils.getDefault().prefs.edit().putString("preference_stamp", "preference_stamp_yes").commit();
        Camera14Activity a = start("Video");
        CameraPreview preview = a.moduleController.preview;
        View shoot = ((VideoModule) a.moduleController.modeHandler).shootButton;
        click(shoot);
        waitFor(preview::isVideoRecording);
        String video = shadowOf(preview.mediaRecorder).getOutputPath();
        assertTrue(video, video.contains("app.files"));
        File srt = new File(video.replace(".mp4", ".srt"));
        // The subtitle file fills in while recording, so it is awaited instead of checked once.
        waitFor(() -> srt.length() > 0);

        // Stopping cancels the task while a run may be between its recording check and the lock.
        SubtitleVideoTimerTask task = new SubtitleVideoTimerTask(preview.cameraInterface, "preference_stamp_dateformat_default",
            "preference_stamp_timeformat_default", false, false, "preference_stamp_gpsformat_default",
            "preference_units_distance_m", "preference_stamp_geo_address_no", StorageConstants.StorageType.FILE);
        // cancel() runs before run(), so run must give up without opening a writer; the
        // constructor arguments are plain preference values with file storage.
        task.cancel();
        task.run();
        assertNull(task.writer);

        click(shoot);
        waitFor(() -> !preview.isVideoRecording());
        String text = new String(Files.readAllBytes(srt.toPath()));
        // An SRT file begins with cue number 1, a start time at 00:00:00 and an end time under ten
        // seconds for this short run.
        assertTrue(text, text.startsWith("1\n00:00:00,") && text.contains(" --> 00:00:0"));
    }

    /** J15: Short video caps the recorder at 15 s and stops by itself when the cap is reached. */
    @Test
    public void shortVideoStopsAtFifteenSeconds() {
        Camera14Activity a = start("Short video");
        VideoShortUI ui = (VideoShortUI) a.moduleController.modeHandler;
        CameraPreview preview = a.moduleController.preview;
        // The progress bar's maximum is the 15 s cap in milliseconds.
        assertEquals(15000, ui.recordProgress.maxProgress);

        click(ui.shootButton);
        waitFor(preview::isVideoRecording);
        ShadowMediaRecorder shadow = shadowOf(preview.mediaRecorder);
        assertEquals(15000, shadow.getMaxDuration());
        File out = new File(shadow.getOutputPath());
        // Progress must already be moving so that the reset to 0 after the stop means something.
        waitFor(() -> ui.recordProgress.progress > 0);
        // The stand-in recorder never reaches the cap by itself: it reports it as the real one does.
        shadow.getInfoListener().onInfo(preview.mediaRecorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
        // Handling the info event must stop recording by itself and reset the progress bar.
        waitFor(() -> !preview.isVideoRecording() && ui.recordProgress.progress == 0);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(out.getAbsolutePath()));
    }

    private static Camera14Activity start(String mode) {
        // The module name is stored first, so the activity opens in the mode under test.
        SpUtils.getDefault().prefs.edit().putString("preference_curr_module_name", mode).commit();
        Camera14Activity a = Robolectric.buildActivity(Camera14Activity.class).setup().get();
        // The camera opens after setup(), so the helper waits until the preview is both open and
        // ready.
        waitFor(() -> a.moduleController.preview.isOpen() && a.moduleController.preview.ready);
        return a;
    }

    /** A tap after the 600 ms debounce of the app's click listeners. */
    private static void click(View view) {
        view.setTag(R.id.triggerLastTimeKey, null);
        view.performClick();
    }

    private static void idle() {
        // Runs the tasks the last click posted to the main thread, such as storing the chosen
        // resolution.
        shadowOf(Looper.getMainLooper()).idle();
    }


    private static void addProfile(int quality, int width, int height) {
        // All profiles are for camera 0 and share MPEG-4, H.264 at 30 fps and AAC stereo at 48
        // kHz; only the quality and the frame size differ.
        ShadowCamcorderProfile.addProfile(0, quality, ShadowCamcorderProfile.createProfile(
            30, quality, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 10000000, 30,
            width, height, MediaRecorder.AudioEncoder.AAC, 96000, 48000, 2));
    }
}
