/*
 * Robolectric tests of the launch flow: the splash screen's welcome page and permission sheets,
 * the start-up checks, the crash screen, and PermissionHandler's request outcomes. reset clears
 * StartupHelper.inited and the ad, config and purchase singletons, so each test runs the start-up
 * checks as if in a new process. System permission requests are answered by reading the intent the
 * activity started for result and feeding back a result built with the platform's request extras.
 * startLaterLaunch marks the app as already launched and can pre-grant camera and storage
 * permissions, so most tests skip the welcome page.
 */
package com.pridenix.camerax.max.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import com.pridenix.camerax.max.R;
import com.pridenix.camerax.max.main.Camera14Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.ads2.AdPrefs;
import app.ads3.NewUserAdHelper;
import app.debug.adconfig.AdConfigCache;
import app.ads3.MainFullScreenAdHelper;
import app.camera.PermissionHandler;
import app.core.MainApplication;
import app.core.StartupHelper;
import app.lifecycle.SpUtils;
import iap.RemoveAdsRepo;
import ltd.sd.common.core.service.DownloadService;
import promoter.sdk.core.consent.PrefsHelper;

/** J1 launch, J2 start-up housekeeping, J3 start-up crash screen, J5 runtime permissions. */
@RunWith(RobolectricTestRunner.class)
public class StartupJobsTest {
    /**
     * These are the platform's extra keys for a permission request intent; answerRequest reads the
     * requested names with one and returns the results under both.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
    private Application app;
    private SharedPreferences promo;

    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        promo = PrefsHelper.getPreferences(app);
        // Without this reset, runStartupChecks would skip its work after the first test. The
        // housekeeping test depends on this once-per-process behaviour.
        StartupHelper.inited = false;
        SpUtils.INSTANCES.clear();
        AdPrefs.instance = null;
        NewUserAdHelper.instance = null;
        MainFullScreenAdHelper.instance = null;
        AdConfigCache.instance = null;
        RemoveAdsRepo.instance = null;
    }

    private SplashCamera14Activity startSplash() {
        return Robolectric.buildActivity(SplashCamera14Activity.class).setup().get();
    }

    /**
     * A later launch needs the first-launch flag off; passing true grants camera and storage so
     * the splash can go straight on.
     */
    private SplashCamera14Activity startLaterLaunch(boolean permissionsGranted) {
        ((MainApplication) app).setFirstLaunch(false);
        if (permissionsGranted) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        return startSplash();
    }

    /** Taps OK on the splash's permission sheet and answers the system request that follows. */
    private void answerPermissionSheet(SplashCamera14Activity splash, boolean grant) {
        // The sheet must already be showing; its OK starts the system request, which answerRequest
        // then answers.
        assertTrue(splash.permissionDialog.dialog.isShowing());
        splash.permissionDialog.dialog.findViewById(R.id.tv_ok).performClick();
        answerRequest(splash, grant);
    }

    /** Answers the pending system permission request like a user tapping Allow or Deny. */
    private void answerRequest(Activity activity, boolean grant) {
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = asked.getStringArrayExtra(NAMES);
        if (grant) {
            // The grant goes to the shadow application before the result is delivered, so later
            // permission checks by the app see the same answer.
            shadowOf(app).grantPermissions(names);
        }
        // One result per requested name, all granted or all denied, so the result arrays always
        // have matching lengths.
        int[] results = new int[names.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra(NAMES, names).putExtra(RESULTS, results));
        // Idles so work the activity posts on receiving the result, such as the next sheet or the
        // camera start, has run.
        ShadowLooper.idleMainLooper();
    }

    /** The sheet's title: the text at index in the row of views holding the OK button. */
    private void assertTitle(int title, View ok, int index) {
        // The title is read from a fixed index among the OK button's siblings; callers pass 0 or 1
        // depending on the sheet's layout.
        assertEquals(app.getString(title), ((TextView) ((ViewGroup) ok.getParent()).getChildAt(index)).getText().toString());
    }

    /** The activities started since the last call (permission requests start intents too). */
    private static List<String> started(Activity activity) {
        List<String> names = new ArrayList<>();
        // Drains the started-activity queue, so each call sees only new starts. Implicit intents
        // such as permission requests and app settings have no component and are recorded by their
        // action.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            names.add(next.getComponent() != null ? next.getComponent().getClassName() : next.getAction());
        }
        return names;
    }

    // J1

    @Test
    public void firstLaunchGoesFromWelcomePageThroughPermissionsToCamera() {
        // The ad server's order for the welcome ad lists no network, so no ad fills.
        promo.edit().putString("ad_order_config", "{\"I_NewUser\":\"[]\"}").commit();
        SplashCamera14Activity splash = startSplash();
        View startNow = splash.findViewById(R.id.fl_start_now);
        assertTrue(startNow.isShown());
        startNow.performClick();
        // The splash waits for the ad (6 s by default), then checks the permissions.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertFalse(((MainApplication) app).isFirstLaunch(true));
        assertFalse(started(splash).contains(Camera14Activity.class.getName()));
        // Camera and storage are asked on separate sheets; the camera opens only after the second
        // one is granted.
        answerPermissionSheet(splash, true); // camera
        assertFalse(started(splash).contains(Camera14Activity.class.getName()));
        answerPermissionSheet(splash, true); // storage
        assertTrue(started(splash).contains(Camera14Activity.class.getName()));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterLaunchWithPermissionsOpensCameraAtOnce() {
        SplashCamera14Activity splash = startLaterLaunch(true);
        // A later launch never inflates the welcome page, and the camera is the only activity
        // started.
        assertNull(splash.findViewById(R.id.tv_welcome_title));
        assertEquals(Arrays.asList(Camera14Activity.class.getName()), started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterLaunchWithoutPermissionsWaitsUntilGranted() {
        SplashCamera14Activity splash = startLaterLaunch(false);
        // After a denial the splash stays open and starts nothing.
        answerPermissionSheet(splash, false);
        assertFalse(started(splash).contains(Camera14Activity.class.getName()));
        assertFalse(splash.isFinishing());
        // After a denial Android offers the rationale: the explain sheet, whose OK asks again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        splash.permissionDialog.dialog.findViewById(R.id.tv_ok).performClick();
        // With a rationale due, OK on the permission sheet opens the rationale sheet, whose OK
        // issues the system request again.
        assertTitle(R.string.permission_guide_title_camera_storage, splash.permissionHandler.rationaleDialog.dialog.findViewById(R.id.tv_ok), 0);
        splash.permissionHandler.rationaleDialog.dialog.findViewById(R.id.tv_ok).performClick();
        answerRequest(splash, true);
        answerPermissionSheet(splash, true); // storage
        assertTrue(started(splash).contains(Camera14Activity.class.getName()));
    }

    // J2

    @Test
    public void startupChecksWritePromoPrefsAndStartDownloadServiceOncePerProcess() {
        startLaterLaunch(true);
        ShadowLooper.idleMainLooper();
        // The start-up checks write the promo server URL, a request version of 2 and an EEA status
        // of 1.
        assertEquals("https://home.sample-host.example/app", promo.getString("server_url", null));
        assertEquals(2, promo.getInt("request_version", 0));
        assertEquals(1, promo.getInt("eea_status", -1));
        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // A second splash in the same process starts no service, because inited stays true.
        startSplash();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void updatePromptShowsAtLaterCountsZeroAndSixForANewerVersion() {
        // update_version 3 is the stored version to compare against. A prompt appears only for a
        // newer update_ver, here 4, and only at later counts 0 and 6.
        Activity host = startLaterLaunch(false);
        promo.edit().putInt("update_version", 3).commit();
        assertTrue(promptsUpdate(host, 0, 4));
        assertTrue(promptsUpdate(host, 6, 4));
        assertFalse(promptsUpdate(host, 0, 3));
        assertFalse(promptsUpdate(host, 3, 4));
        // The checks also change the later count: a non-prompting run at 3 leaves 4, while one at
        // 7 leaves 7.
        assertEquals(4, promo.getInt("update_later_count", 0));
        assertFalse(promptsUpdate(host, 7, 4));
        assertEquals(7, promo.getInt("update_later_count", 0));
    }

    private boolean promptsUpdate(Activity host, int laterCount, int updateVer) {
        // Resets inited and the latest alert dialog so the return value reflects only this run of
        // the checks.
        StartupHelper.inited = false;
        ShadowAlertDialog.reset();
        promo.edit().putInt("update_later_count", laterCount)
                .putString("updateinfoCode", "{\"type\":1,\"package\":\"x\",\"update_ver\":" + updateVer + "}").commit();
        StartupHelper.runStartupChecks(host);
        return ShadowAlertDialog.getLatestAlertDialog() != null;
    }

    // J3

    @Test
    public void failureInSplashOnCreateOpensCrashScreenWhoseInstallOpensTheStore() {
        // A stored value of the wrong type makes the start-up checks throw.
        promo.edit().putString("update_later_count", "x").commit();
        // Only create is run, because the failure happens during onCreate and the splash finishes
        // itself after starting the crash screen.
        SplashCamera14Activity splash = Robolectric.buildActivity(SplashCamera14Activity.class).create().get();
        // The superclass creation still ran (else the platform throws SuperNotCalledException).
        assertEquals(Lifecycle.State.CREATED, splash.getLifecycle().getCurrentState());
        Intent crash = shadowOf(splash).getNextStartedActivity();
        assertEquals(EntranceCrashHandleCamera14Activity.class.getName(), crash.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        EntranceCrashHandleCamera14Activity screen = Robolectric.buildActivity(EntranceCrashHandleCamera14Activity.class, crash).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The crash screen's positive button opens the app's store page by package name and
        // finishes the crash screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(screen.isFinishing());
    }

    // J5

    @Test
    public void grantedCameraRequestReachesTheListener() {
        SplashCamera14Activity host = startLaterLaunch(false);
        List<String> granted = new ArrayList<>();
        // The listener is replaced so the test can record which callback fires; a granted camera
        // request must call only the camera one.
        host.permissionHandler.listener = new PermissionHandler.PermissionListener() {
            public void onAudioPermissionGranted() { granted.add("audio"); }
            public void onCameraPermissionGranted() { granted.add("camera"); }
            public void onLocationPermissionGranted() { granted.add("location"); }
        };
        host.permissionHandler.requestCameraPermission();
        answerRequest(host, true);
        assertEquals(Arrays.asList("camera"), granted);
    }

    @Test
    public void permanentCameraDenialShowsTheGuideWhichOpensAppSettings() {
        SplashCamera14Activity host = startLaterLaunch(false);
        host.permissionHandler.requestCameraPermission();
        answerRequest(host, false);
        // Drains the first request's intent so the final check sees only the settings launch.
        started(host);
        // A second request after a denial with no rationale due shows the guide fragment instead
        // of a system request; its OK opens the app details settings.
        host.permissionHandler.requestCameraPermission();
        ShadowLooper.idleMainLooper();
        DialogFragment guide = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("PermissionGuide1Dialog");
        assertTrue(guide.getDialog().isShowing());
        assertTitle(R.string.permission_guide_title_camera_storage, guide.getDialog().findViewById(R.id.tv_ok), 1);
        guide.getDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals(Arrays.asList(Settings.ACTION_APPLICATION_DETAILS_SETTINGS), started(host));
    }

    @Test
    public void locationDenialTurnsTheLocationPreferenceOff() {
        SplashCamera14Activity host = startLaterLaunch(false);
        // The preference is set on before the request, so the denial's effect of turning it off is
        // visible.
        SpUtils.getDefault().putBoolean("preference_location", true, false);
        host.permissionHandler.requestLocationPermission();
        answerRequest(host, false);
        assertFalse(SpUtils.getDefault().prefs.getBoolean("preference_location", true));
    }
}
