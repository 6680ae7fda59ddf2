/*
 * Tests the debug screens that the settings screen opens, and the debug log file. openFromSettings
 * taps a settings row, checks which screen it starts and starts it. The tests then edit fields,
 * tap controls and read the results from the default prefs, the share chooser or the log file.
 * reset clears the static singletons and FileProvider's cache before each test, so no state from
 * an earlier test is reused.
 */
package com.pridenix.camerax.max.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pridenix.camerax.max.R;
import com.pridenix.camerax.max.main.Camera14Activity;
import com.pridenix.camerax.max.splash.EntranceCrashHandleCamera14Activity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import androidx.core.content.FileProvider;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.ads.init.AudienceNetworkInitializer;
import app.ads3.MainFullScreenAdHelper;
import app.consent.AdSettings;
import app.consent.request.RequestEntry;
import app.debug.adconfig.AdConfigCache;
import app.lifecycle.SpUtils;
import app.lifecycle.log.StoragePaths;
import lib.produce.ad.debug.DebugAdCamera14Activity;

/** J45 debug screen, J46 debug ad-config screen, J48 analytics events and the debug log file. */
@RunWith(RobolectricTestRunner.class)
public class DebugLogJobsTest {
    private Application app;

    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        // Clears the static instances and flags that would otherwise keep state from an earlier
        // test.
        SpUtils.INSTANCES.clear();
        AdConfigCache.instance = null;
        MainFullScreenAdHelper.instance = null;
        AdSettings.initialized = false;
        // FileProvider caches its roots per authority; each test has a new data dir.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Taps the Settings row settingId as a user would and starts the screen it opens. */
    private <T extends Activity> T openFromSettings(int settingId, Class<T> screen) {
        MainSettingCamera14Activity settings = Robolectric.buildActivity(MainSettingCamera14Activity.class).setup().get();
        SettingsJobsTest.tap(settings, settingId);
        // A wrong row fails here, before the screen is started.
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Started with the same intent, so the screen receives the extras the settings screen put
        // on it.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    @Test
    public void debugScreenWritesItsPrefsAndSharesTheLogFile() throws Exception {
        // Written before the screen opens; the shared file must still contain it.
        StoragePaths.INSTANCE.writeLog(app, "earlier run");
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Share";
        // Registers a handler for ACTION_SEND of this type, so a send intent of that type resolves
        // to an activity.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("application/octet-stream"), mail);
        DebugCamera14Activity activity = openFromSettings(R.string.debug, DebugCamera14Activity.class);

        ((EditText) activity.findViewById(R.id.et_image_quality)).setText("85");
        ((EditText) activity.findViewById(R.id.et_screen_brightness)).setText("200");
        activity.findViewById(R.id.test_blur).performClick();
        activity.findViewById(R.id.test_zoom).performClick();
        // Runs the posted main-thread work before the prefs are read.
        idle();
        SharedPreferences prefs = SpUtils.getDefault().prefs;
        // The typed numbers are stored as ints; the two test toggles are stored as booleans below.
        assertEquals(85, prefs.getInt("dpi_iq", 0));
        assertEquals(200, prefs.getInt("dpi_sb", 0));
        assertTrue(prefs.getBoolean("BlurTest", false));
        assertTrue(prefs.getBoolean("ZoomTest", false));
        assertNotNull(ShadowToast.getLatestToast());

        activity.findViewById(R.id.send_log).performClick();
        // The chooser wraps the send intent in EXTRA_INTENT; its EXTRA_STREAM holds the shared
        // URI.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.pridenix.camerax.max.provider/files/debug_log.txt", uri.toString());
        File log = StoragePaths.INSTANCE.getLogFile(app);
        assertTrue(read(log).contains("earlier run\n"));
        // Querying through the content resolver gives a SIZE equal to the log file's length, so
        // the URI maps to that file.
        try (Cursor shared = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(shared.moveToFirst());
            assertEquals(log.length(), shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
        }

        activity.findViewById(R.id.show_dialog).performClick();
        // The show_dialog button starts the crash-handling entrance activity.
        assertEquals(EntranceCrashHandleCamera14Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void debugAdScreenWritesAdConfigPrefsThatTheAdHelpersRead() {
        DebugAdCamera14Activity activity = openFromSettings(R.string.debug_ad, DebugAdCamera14Activity.class);
        // One click on each box; the asserts below expect both to be stored as true.
        activity.findViewById(R.id.cb_is_debug).performClick();
        activity.findViewById(R.id.cb_debug_full_screen_is_show_loading).performClick();
        ((EditText) activity.findViewById(R.id.et_time_expired)).setText("5000");
        ((EditText) activity.findViewById(R.id.et_full_ad_intervals)).setText("60000");
        ((EditText) activity.findViewById(R.id.et_welcome_wait_time)).setText("3000");
        activity.findViewById(R.id.ll_full_config).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks list position 1 of the chooser dialog.
        dialog.getListView().performItemClick(null, 1, 1); // Fan
        assertEquals("Fan", ((TextView) activity.findViewById(R.id.tv_full_config)).getText().toString());

        SharedPreferences prefs = SpUtils.getDefault().prefs;
        assertTrue(prefs.getBoolean("dpb_id", false));
        assertTrue(prefs.getBoolean("dpb_fsisl", false));
        // The three fields are stored as longs.
        assertEquals(5000L, prefs.getLong("dpl_te", 0));
        assertEquals(60000L, prefs.getLong("dpl_fai", 0));
        assertEquals(3000L, prefs.getLong("dpl_wwt", 0));
        // The choice is stored as a JSON array with one entry.
        assertEquals("[\"f-i-h\"]", prefs.getString("dps_fac", null));

        // the next app start reads the choice back from the prefs: only the Fan interstitial is requested
        AdConfigCache.instance = null;
        // The cache was dropped on the line above, so the ad list is rebuilt from the prefs just
        // written.
        List<RequestEntry> requests = MainFullScreenAdHelper.Companion.getInstance().buildAdList(activity);
        assertEquals(1, requests.size());
        assertEquals(AudienceNetworkInitializer.adapterClassName, requests.get(0).className);
        // The show-loading toggle is also read back through the rebuilt cache.
        assertTrue(AdConfigCache.Companion.getInstance().isFullscreenIsl());
    }

    @Test
    public void cameraStartEventReachesAnalyticsAndOnStopFlushesTheDebugLog() throws Exception {
        // This class's own addCamera, which registers the lens directly with ShadowCamera.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Pro mode is saved so the start event carries that mode's name.
        SpUtils.getDefault().prefs.edit().putString("preference_curr_module_name", "Pro mode").commit();
        // Cleared so only log lines from this start are inspected.
        ShadowLog.clear();

        ActivityController<Camera14Activity> camera = Robolectric.buildActivity(Camera14Activity.class).setup();
        List<String> events = new ArrayList<>();
        // Collects every message logged under the analytics tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            events.add(item.msg);
        }
        // The message list is the failure message, so a failure shows what was logged.
        assertTrue(events.toString(), events.stream().anyMatch(e -> e.startsWith("Pro_mode ") && e.contains("content_type=Pro_mode_start_show")));

        File log = StoragePaths.INSTANCE.getLogFile(app);
        // The line is not in the file before stop.
        assertFalse(read(log).contains("Camera14Activity: setModeFromIntents"));
        camera.pause().stop();
        // Polls at most 50 times with a 100 ms sleep, about 5 seconds in real time.
        for (int i = 0; i < 50 && !read(log).contains("Camera14Activity: setModeFromIntents"); i++) {
            Thread.sleep(100); // written on Dispatchers.IO
        }
        // The entry is written as a whole line, ending with a newline.
        assertTrue(read(log).contains("Camera14Activity: setModeFromIntents\n"));
    }

    private static String read(File file) throws Exception {
        // A missing file reads as "", so contains checks fail instead of throwing.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        // Every lens registered here has orientation 90.
        info.orientation = 90;
        ShadowCamera.addCameraInfo(id, info);
    }

    private static void idle() {
        // Runs every task due on the main looper, without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
