/*
 * Robolectric tests that drive the settings screen the way a user would: tapping rows in its
 * RecyclerView, answering list sheets, permission requests and the document-tree picker, then
 * checking stored preferences, started intents and dialogs. Each test builds the settings activity
 * in one of two ways. Either open() builds it from a hand-made intent, or the camera activity's
 * settings button produces the intent. setUp resets the shared SpUtils instances and the
 * RemoveAdsRepo singleton so no test sees another's state. startCamera must run before any
 * camera-side assertion, because it registers the fake back and front cameras and grants the
 * permissions the camera screen needs.
 */
package com.pridenix.camerax.max.settings.activity;

import static app.camera.JpegCameraShadow.addCamera;
import static com.pridenix.camerax.max.TestLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.LocationManager;
import android.media.CamcorderProfile;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.pridenix.camerax.max.R;
import com.pridenix.camerax.max.main.Camera14Activity;
import com.pridenix.camerax.max.splash.SplashCamera14Activity;
import com.pridenix.camerax.max.widget.NumberPickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.camera.CameraSettings;
import app.camera.FakeDocumentsProvider;
import app.camera.FdCloseShadow;
import app.camera.GalleryRepository;
import app.camera.JpegCameraShadow;
import app.core.CameraUtils;
import app.lifecycle.SpUtils;
import app.settings.model.SettingsItem;
import iap.RemoveAdsRepo;
import ltd.sd.common.core.activity.PolicyActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * The Robolectric application, used for resources, preference files and granting permissions
     * through its shadow.
     */
    private Application app;
    /**
     * The default preference wrapper the settings screen writes to; assertions read it directly,
     * sometimes through its underlying prefs map.
     */
    private SpUtils prefs;

    @Before
    public void setUp() {
        // Clears the cached SpUtils instances and the ads repository so values written by an
        // earlier test are not carried into this one; prefs is fetched only after the clear.
        SpUtils.INSTANCES.clear();
        RemoveAdsRepo.instance = null;
        app = RuntimeEnvironment.getApplication();
        prefs = SpUtils.getDefault();
    }

    /**
     * Builds the settings screen with the same extras the camera screen sends: back camera 0,
     * front camera 1 and face detection supported. The first test checks that these extras match
     * what the camera screen actually sends.
     */
    private MainSettingCamera14Activity open() {
        Intent intent = new Intent(app, MainSettingCamera14Activity.class)
            .putIntegerArrayListExtra("back_camera_ids", new ArrayList<>(Arrays.asList(0)))
            .putIntegerArrayListExtra("front_camera_ids", new ArrayList<>(Arrays.asList(1)))
            .putExtra("supports_face_detection", true);
        return Robolectric.buildActivity(MainSettingCamera14Activity.class, intent).setup().get();
    }

    /** Taps the row of settingId as a user would. */
    static void tap(MainSettingCamera14Activity a, int settingId) {
        // Looks the row up by settingId in the activity's items list, then works on the matching
        // RecyclerView position.
        RecyclerView rv = a.findViewById(R.id.rv_settings);
        for (int i = 0; i < a.items.size(); i++) {
            if (a.items.get(i).settingId == settingId) {
                // Scrolling and idling first makes the adapter bind the row;
                // findViewHolderForAdapterPosition only finds holders for rows that are laid out.
                rv.scrollToPosition(i);
                ShadowLooper.idleMainLooper();
                View row = rv.findViewHolderForAdapterPosition(i).itemView;
                // Rows are recycled views: clear the 600 ms double-tap guard a tap on another row left on this one.
                row.setTag(R.id.triggerLastTimeKey, null);
                row.performClick();
                // Idles a full second so delayed work started by the click, such as a sheet
                // opening or a permission request, has run before the caller asserts.
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                return;
            }
        }
        // Fails with the resource entry name, not the raw id, so a missing row is readable in the
        // test report.
        throw new AssertionError("no row " + a.getResources().getResourceEntryName(settingId));
    }

    /**
     * Returns the model item for settingId, or null when the screen has no such row; the first
     * test relies on the null case through assertNotNull.
     */
    private static SettingsItem row(MainSettingCamera14Activity a, int settingId) {
        for (SettingsItem item : a.items) {
            if (item.settingId == settingId) return item;
        }
        return null;
    }

    private static void pickLast() {
        pick(-1);
    }

    /** Picks entry index (the last when -1) of the open list sheet (wheel or radio buttons) and taps OK. */
    private static void pick(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPickerView picker = dialog.findViewById(R.id.picker);
        if (picker != null) {
            picker.setValue(index < 0 ? picker.getDisplayedValues().length - 1 : index);
        } else {
            RadioGroup group = dialog.findViewById(R.id.rgChoices);
            group.check(index < 0 ? group.getChildCount() - 1 : index);
        }
        dialog.findViewById(R.id.ok).performClick();
        // Idles after OK so the chosen value is stored and the row refreshed before the caller
        // reads preferences.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Returns the last stored value of a values array; it pairs with pickLast, which chooses the
     * last displayed entry.
     */
    private String lastValue(int valuesRes) {
        String[] values = app.getResources().getStringArray(valuesRes);
        return values[values.length - 1];
    }

    // J35
    @Test
    public void settingsButtonOpensSettingsWithCameraExtras() {
        // The settings button starts the settings screen for result with request code 18 and
        // passes the camera id lists. The footer row with view type 3 always comes last in the
        // items list.
        Camera14Activity camera = startCamera().get();
        camera.findViewById(R.id.settings).performClick();
        ShadowActivity.IntentForResult started = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MainSettingCamera14Activity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(18, started.requestCode);
        assertEquals(Arrays.asList(0), started.intent.getIntegerArrayListExtra("back_camera_ids"));
        assertEquals(Arrays.asList(1), started.intent.getIntegerArrayListExtra("front_camera_ids"));
        MainSettingCamera14Activity settings = Robolectric.buildActivity(MainSettingCamera14Activity.class, started.intent).setup().get();
        assertNotNull(row(settings, R.id.front_camera_photo_size));
        assertEquals(3, settings.items.get(settings.items.size() - 1).viewType);
        assertEquals("Version 1.0", settings.items.get(settings.items.size() - 1).footerText);
    }

    // J36
    @Test
    public void togglesFlipTheirPreferencesAndListsStoreTheChosenValue() {
        MainSettingCamera14Activity a = open();
        // Each entry holds a row's title id, its preference key, and the value expected after one
        // tap from the default state. Some toggles store booleans and others store strings, so the
        // comparison uses the raw getAll map.
        Object[][] toggles = {
            {R.string.setting_shutter_sound, "preference_shutter_sound", false},
            {R.string.setting_focus_sound, "preference_focus_sound", true},
            {R.string.setting_timer_beep, "preference_timer_beep", false},
            {R.string.setting_hd_preview, "preference_max_brightness", false},
            {R.string.setting_preview_after_shooting, "preference_pause_preview", true},
            {R.string.setting_touch_to_shoot, "preference_touch_capture", "single"},
            {R.string.mirror_image_camera, "preference_front_camera_mirror", "preference_front_camera_mirror_no"},
            {R.string.preference_stamp, "preference_stamp", "preference_stamp_yes"},
        };
        for (Object[] t : toggles) {
            int id = (Integer) t[0];
            boolean before = row(a, id).checked;
            tap(a, id);
            // The entry name serves as the assertion message, so a failure names the toggle. The
            // second assertion checks that the row's checked state flipped along with the stored
            // value.
            assertEquals(a.getResources().getResourceEntryName(id), t[2], prefs.prefs.getAll().get(t[1]));
            assertEquals(!before, row(a, id).checked);
        }
        // For each list row, the last entry is picked, and the stored string must equal the last
        // element of the matching values array.
        Object[][] lists = {
            {R.string.setting_repeat, "preference_burst_mode", R.array.preference_burst_mode_values},
            {R.string.setting_repeat_mode_interval, "preference_burst_interval", R.array.preference_burst_interval_values},
            {R.string.timer, "preference_timer", R.array.preference_timer_values},
            {R.string.setting_volume_key_options, "preference_volume_keys", R.array.preference_volume_keys_values},
            {R.string.setting_datestamp_format, "preference_stamp_dateformat", R.array.preference_stamp_dateformat_values},
            {R.string.setting_gpsstamp_format, "preference_stamp_gpsformat", R.array.preference_stamp_gpsformat_values},
            {R.string.setting_timestamp_format, "preference_stamp_timeformat", R.array.preference_stamp_timeformat_values},
            {R.string.hd_camera_audio_control_sensitivity, "preference_audio_noise_control_sensitivity", R.array.preference_audio_noise_control_sensitivity_values},
        };
        for (Object[] l : lists) {
            tap(a, (Integer) l[0]);
            pickLast();
            assertEquals((String) l[1], lastValue((Integer) l[2]), prefs.getString((String) l[1], ""));
        }
        // A separate rating preference file records that settings were changed; any of the taps
        // above may have set the flag.
        assertTrue(app.getSharedPreferences("prefs_key_rate", 0).getBoolean("change_settings", false));
    }

    // J37: the camera stores each camera's sizes (and the one it uses) when it opens; the pick is used when it opens again
    @Test
    public void photoAndVideoSizesAreStoredPerCameraAndUsedAtTheNextCapture() {
        // Camera 0 gets two recording profiles: a 720P profile at 1280x720 and a 480P profile at
        // 720x480. The video size list therefore has these entries to offer.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P, ShadowCamcorderProfile.createProfile(0, 5, 2, 2, 8000000, 30, 1280, 720, 3, 96000, 48000, 2));
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(0, 4, 2, 2, 2000000, 30, 720, 480, 3, 96000, 48000, 2));
        ActivityController<Camera14Activity> camera = startCamera();
        camera.get().findViewById(R.id.settings).performClick();
        Intent intent = shadowOf(camera.get()).getNextStartedActivityForResult().intent;
        // The camera is paused and stopped while settings are open, so that restart() reopens the
        // camera and reads the sizes just stored.
        camera.pause().stop();
        MainSettingCamera14Activity a = Robolectric.buildActivity(MainSettingCamera14Activity.class, intent).setup().get();
        // Nothing picked yet: the row and the list show the size the camera uses (its largest 4:3, the third).
        assertEquals(CameraUtils.resolutionToString("800 600"), row(a, R.id.back_camera_photo_size).choiceText);
        tap(a, R.id.back_camera_photo_size);
        // The sheet pre-checks id 2, the third entry, which is the current 800x600 size; pick(1)
        // then chooses the second entry, stored as "640 480" with scale "4:3".
        assertEquals(2, ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.rgChoices)).getCheckedRadioButtonId());
        pick(1);
        tap(a, R.id.back_camera_video_size);
        pick(1);
        assertEquals("640 480", prefs.getString("camera_resolution_Photo_0", ""));
        assertEquals("4:3", prefs.getString("camera_scale_Photo_0", ""));
        // The stored video quality is "4", the CamcorderProfile.QUALITY_480P constant, so
        // recording later uses the 720x480 profile; the width check at the end expects 720 for
        // this reason.
        assertEquals("4", prefs.getString("video_quality_0", ""));
        camera.restart().resume();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Camera.Size size = camera.get().moduleController.preview.cameraDevice.getParameters().getPictureSize();
        assertEquals(640, size.width);
        assertEquals(480, size.height);
        // Recording audio permission is granted before switching to the Video module, so the shoot
        // click starts a recorder instead of asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        camera.get().onModuleSelected("Video");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        camera.get().findViewById(R.id.shoot).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(720, shadowOf(camera.get().moduleController.preview.mediaRecorder).getVideoWidth());
    }

    // J38
    @Test
    public void recordLocationAsksForPermissionThenSwitchesOn() {
        MainSettingCamera14Activity a = open();
        // The first tap only asks for location permission, so the preference stays false until the
        // result arrives.
        tap(a, R.string.setting_record_photo_location);
        assertFalse(prefs.getBoolean("preference_location", false));
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // The result is delivered directly, with two granted entries answering the two requested
        // permissions. Only then does the preference switch on and the row show as checked.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(prefs.getBoolean("preference_location", false));
        assertTrue(row(a, R.string.setting_record_photo_location).checked);
        // Revoked later: resuming the camera screen asks again, listens once allowed and stops when paused.
        shadowOf(app).denyPermissions(request.requestedPermissions);
        // With the permission revoked, starting the camera screen makes it request location again;
        // the granted result then starts exactly one GPS request.
        ActivityController<Camera14Activity> camera = startCamera();
        request = shadowOf(camera.get()).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        camera.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowLocationManager location = shadowOf((LocationManager) camera.get().getSystemService(Context.LOCATION_SERVICE));
        assertEquals(1, location.getLocationRequests(LocationManager.GPS_PROVIDER).size());
        camera.pause();
        assertTrue(location.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        // Turning the setting off asks for nothing: a single tap stores false.
        tap(a, R.string.setting_record_photo_location);
        assertFalse(prefs.getBoolean("preference_location", true));
    }

    // J39
    @Test
    public void audioControlOptionsAfterMicrophonePermission() {
        MainSettingCamera14Activity a = open();
        // This row first asks for the microphone permission. The list sheet opens only after the
        // grant, so the test idles before picking its last entry, stored as "noise".
        tap(a, R.string.setting_audio_control_options);
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        pickLast();
        assertEquals("noise", prefs.getString("preference_audio_control", ""));
    }

    // J40: the picked folder gets the next photo (a JPEG of the chosen size), shown on the gallery button
    @Test
    @Config(shadows = {JpegCameraShadow.class, FdCloseShadow.class, FakeDocumentsProvider.QueryShadow.class})
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveLocationStoresThePickedFolder() throws Exception {
        MainSettingCamera14Activity a = open();
        tap(a, R.string.save_location);
        Dialog guide = ShadowDialog.getLatestDialog();
        // The save-location guide sheet's continue button launches the document-tree picker with
        // request code 42.
        guide.findViewById(R.id.btn_continue).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, started.intent.getAction());
        assertEquals(42, started.requestCode);
        // The fake provider is registered before the picker result is delivered, so the tree Uri
        // it returns names a folder the app can write to.
        FakeDocumentsProvider documents = FakeDocumentsProvider.register();
        Uri tree = DocumentsContract.buildTreeDocumentUri(FakeDocumentsProvider.AUTHORITY, "Mine");
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(tree));
        assertEquals(tree.toString(), prefs.getString(GalleryRepository.SAF_TREE_KEY, ""));
        assertTrue(new GalleryRepository(app).isUsingSAF());
        // The stored photo size is 640x480 while the source scene is 400x300. The final size check
        // therefore shows that the saved file follows the stored setting, not the source image.
        prefs.putString(CameraUtils.cameraResolutionKey("Photo", 0), "640 480");
        JpegCameraShadow.source = new File(app.getCacheDir(), "scene.jpg");
        try (FileOutputStream out = new FileOutputStream(JpegCameraShadow.source)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Camera14Activity camera = startCamera().get();
        camera.findViewById(R.id.shoot).performClick();
        CameraSettings state = camera.moduleController.cameraState;
        // Saving happens off the click; waitFor polls until an image is recorded and the save
        // queue is idle.
        waitFor(() -> !state.lastImages.isEmpty() && state.isQueueIdle());
        String[] names = documents.file("Mine").list();
        // The folder must hold exactly one file, named IMG_ followed by an 8-digit and a 6-digit
        // group.
        assertTrue(Arrays.toString(names), names.length == 1 && names[0].matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        Uri photo = DocumentsContract.buildDocumentUriUsingTree(tree, "Mine/" + names[0]);
        // Both the last captured image and the storage's latest entry must point at the document
        // Uri inside the picked tree, which is what the gallery button shows.
        assertEquals(photo, state.lastImages.get(0).uri);
        assertEquals(photo, state.storage.latestEntry().uri);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(documents.file("Mine/" + names[0]).getPath(), bounds);
        assertEquals("640x480 image/jpeg", bounds.outWidth + "x" + bounds.outHeight + " " + bounds.outMimeType);
        assertNotEquals(camera.getString(R.string.failed_to_save_photo), ShadowToast.getTextOfLatestToast());
    }

    // J41
    @Test
    public void choosingDeutschRestartsTheCameraScreenAndSettingsInGerman() {
        MainSettingCamera14Activity a = open();
        tap(a, R.string.change_language_title);
        RadioGroup group = ShadowDialog.getLatestDialog().findViewById(R.id.rgChoices);
        // Position 14 of the language list is Deutsch. Clicking the button applies the choice at
        // once, with no OK button, and stores index 14.
        RadioButton deutsch = (RadioButton) group.getChildAt(14);
        assertEquals("Deutsch", deutsch.getText().toString());
        deutsch.performClick();
        assertEquals(14, prefs.getInt("pref_key_app_lan_index", -1));
        // Choosing a language restarts the camera screen and finishes settings, so both screens
        // are rebuilt with German resources.
        Intent restart = shadowOf(a).getNextStartedActivity();
        assertEquals(Camera14Activity.class.getName(), restart.getComponent().getClassName());
        assertTrue(a.isFinishing());
        // The restart intent itself is used to start the camera, so the test follows the same path
        // the app takes.
        Camera14Activity camera = startCamera(restart).get();
        assertEquals("Foto", ((TextView) camera.modulePicker.container.getChildAt(camera.modulePicker.items.indexOf("Photo"))).getText().toString());
        camera.findViewById(R.id.settings).performClick();
        Intent settings = shadowOf(camera).getNextStartedActivityForResult().intent;
        MainSettingCamera14Activity s = Robolectric.buildActivity(MainSettingCamera14Activity.class, settings).setup().get();
        assertEquals("Einstellungen", ((Toolbar) s.findViewById(R.id.toolbar)).getTitle().toString());
    }

    // J42
    @Test
    public void restoreDefaultsClearsThePreferencesAndTheNextLaunchOpensTheCamera() {
        // A non-default timer is stored beforehand so its removal shows that restore cleared the
        // preferences.
        prefs.putString("preference_timer", "5");
        MainSettingCamera14Activity a = open();
        tap(a, R.string.restore_default_settings);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        assertFalse(prefs.prefs.contains("preference_timer"));
        // Restore also marks the user as no longer first-time, which is why the splash below goes
        // straight to the camera.
        assertFalse(prefs.getBoolean("key_first_user", true));
        assertEquals(Camera14Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // the next launch goes straight to the camera screen
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        SplashCamera14Activity splash = Robolectric.buildActivity(SplashCamera14Activity.class).setup().get();
        assertEquals(Camera14Activity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    // J43
    @Test
    public void privacyPolicyOpensThePolicyScreenWithTheUrl() {
        MainSettingCamera14Activity a = open();
        tap(a, R.string.privacy_policy);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(PolicyActivity.class.getName(), intent.getComponent().getClassName());
        // The policy screen gets the policy address in its url extra and the row's own title
        // string in its title extra.
        assertTrue(intent.getStringExtra("url").startsWith("https://privacy.example/eu_privacypolicy.html"));
        assertEquals(a.getString(R.string.privacy_policy), intent.getStringExtra("title"));
    }

    private ActivityController<Camera14Activity> startCamera() {
        return startCamera(new Intent(app, Camera14Activity.class));
    }

    private ActivityController<Camera14Activity> startCamera(Intent intent) {
        // Both fake cameras are registered on every start, so startCamera can be called more than
        // once in a test.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<Camera14Activity> camera = Robolectric.buildActivity(Camera14Activity.class, intent).setup();
        // Idles 2 s so the camera finishes opening and its preview exists before callers reach
        // moduleController.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return camera;
    }
}
