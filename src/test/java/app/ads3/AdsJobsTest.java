/*
 * Tests the app's ad, consent and remote-flag behaviour end to end under Robolectric. Each test
 * builds the real splash, camera or settings activity, drives it with clicks and key events, and
 * asserts which ads load, which dialogs show and which screens start. setUp drops every singleton
 * and preference cache and clears purchases, so no test inherits another's state, and it registers
 * a back camera with the permissions the camera screen needs. Remote flags are plain strings
 * written into the consent preferences. Elapsed time is simulated by moving stored timestamps or
 * helper fields back. The helpers at the end run the main looper, find ad and consent dialogs, and
 * tap past the click debounce.
 */
package app.ads3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.nativead.NativeAd;
import com.pridenix.camerax.max.R;
import com.pridenix.camerax.max.main.Camera14Activity;
import com.pridenix.camerax.max.settings.activity.MainSettingCamera14Activity;
import com.pridenix.camerax.max.splash.SplashCamera14Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.ads.AdManagerNativeCard;
import app.ads.NativeAdLoadHandler;
import app.ads.helper.CardAdHelper;
import app.ads.init.AudienceNetworkInitializer;
import app.ads2.AdPrefs;
import app.camera.ui.base.BaseCameraUi;
import app.consent.request.AdLoadError;
import app.core.MainApplication;
import app.debug.adconfig.AdConfigCache;
import app.dialog.ExitDialog;
import app.lifecycle.SpUtils;
import iap.RemoveAdsRepo;
import promoter.sdk.ads.InterstitialAD;
import promoter.sdk.ads.mediation.ADMediation;
import promoter.sdk.core.consent.PrefsHelper;

/**
 * Ads, consent and remote flags (J6, J32, J47 and the ad steps of J1, J17, J23, J35), driven through the screens. The
 * ad SDK stand-in loads a blank ad after one main-looper post and shows it as a plain full-screen Dialog. The app's own
 * code reads the wall clock (Robolectric leaves it uninstrumented), so time passing is written into the stored times.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsJobsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Cached preference wrappers and helper singletons would otherwise carry counters and
        // loaded ads from one test into the next.
        SpUtils.INSTANCES.clear();
        AdPrefs.instance = null;
        MainFullScreenAdHelper.instance = null;
        NewUserAdHelper.instance = null;
        ExitNativeAdProvider.instance = null;
        AdConfigCache.instance = null;
        RemoveAdsRepo.instance = null;
        // Both purchase types start empty, so ads are not removed unless a test adds a purchase.
        BillingClient.setPurchasesForTest("subs", Collections.emptyList());
        BillingClient.setPurchasesForTest("inapp", Collections.emptyList());
        // The camera screen needs at least one camera; this registers id 0 as back-facing with
        // orientation 90.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        // Storage permissions are granted by default; consentCancelAndPermissionAndModeRules
        // denies them to hold back the consent dialog.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // J1: a new user's welcome ad loads on the splash, shows on "Start now", and the camera opens when it closes.
    @Test
    public void welcomeAdShowsOnStartNowThenCameraOpens() {
        SplashCamera14Activity splash = Robolectric.buildActivity(SplashCamera14Activity.class).setup().get();
        // Lets the posted welcome-ad load finish before checking it.
        idle();
        assertTrue(NewUserAdHelper.Companion.getInstance().isLoaded());
        splash.findViewById(R.id.fl_start_now).performClick();
        idle();
        assertEquals(1, ads().size());
        // Peeking does not consume the start record, and null shows the camera has not started
        // while the ad is up.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        closeAd();
        // Closing the ad is what starts the camera activity.
        assertEquals(Camera14Activity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    // J6: consent mode 0, status unknown: the dialog shows once; Continue stores PERSONALIZED.
    @Test
    public void consentDialogShowsOnceAndContinueStoresPersonalized() {
        // No consentGiven here, so the status is still unknown and the dialog appears.
        Camera14Activity camera = camera();
        AlertDialog dialog = consentDialog();
        assertNotNull(dialog);
        dialog.getWindow().getDecorView().findViewById(R.id.ad_consent_continue_btn).performClick();
        idle();
        assertEquals(ConsentStatus.PERSONALIZED, PrefsHelper.getConsentStatus(camera));
        assertFalse(dialog.isShowing());
        // Forgets the dialogs shown so far, so the lookup below can only find one raised by the
        // second camera.
        ShadowDialog.reset();
        camera();
        // The second camera stays silent because PERSONALIZED is now stored.
        assertNull(consentDialog());
    }

    // J6 rules: cancelling stores PERSONALIZED too; without storage permission it waits for a later resume; mode 1 never asks.
    @Test
    public void consentCancelAndPermissionAndModeRules() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<Camera14Activity> controller = Robolectric.buildActivity(Camera14Activity.class).setup();
        idle();
        // With storage permissions denied, the first resume raises no dialog.
        assertNull(consentDialog());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A pause and resume re-runs the check now that the permissions are granted.
        controller.pause().resume();
        idle();
        AlertDialog dialog = consentDialog();
        assertNotNull(dialog);
        dialog.cancel();
        idle();
        assertEquals(ConsentStatus.PERSONALIZED, PrefsHelper.getConsentStatus(app));

        // Resets the status to unknown so that only consent_mode 1 explains the missing dialog
        // below.
        PrefsHelper.setConsentStatus(app, ConsentStatus.UNKNOWN);
        PrefsHelper.getPreferences(app).edit().putInt("consent_mode", 1).commit();
        ShadowDialog.reset();
        camera();
        assertNull(consentDialog());
    }

    // J32: Back with a loaded exit card ad shows the exit dialog holding the ad; its Exit button finishes the app.
    @Test
    public void backWithCardAdShowsExitDialogAndExitFinishes() {
        // Consent is stored up front so the consent dialog stays out of this flow.
        consentGiven();
        Camera14Activity camera = camera();
        CardAdHelper cardAd = ExitNativeAdProvider.Companion.getInstance();
        // The exit card ad has loaded during camera setup, before Back is pressed.
        assertNotNull(cardAd.adView);
        back(camera);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExitDialog);
        ExitDialog exit = (ExitDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // The card's view has been moved into the exit dialog's ad container.
        assertSame(exit.findViewById(R.id.ll_ad_layout), cardAd.adView.getParent());
        assertFalse(camera.isFinishing());
        exit.findViewById(R.id.tv_bt_exit).performClick();
        assertTrue(camera.isFinishing());
    }

    // J17: the gallery entrance shows the preloaded ad, opens the gallery when it closes, and within the hour opens it at once.
    @Test
    public void galleryEntranceShowsAdThenOpensGallery() {
        consentGiven();
        // With the 1016 flow off and an interval count of 0, an entrance ad is ready after camera
        // start, so the first tap already shows one.
        remote("ad_optimize1016_switch", "0");
        remote("ad_gallery_entrance_switch", "1");
        remote("ad_entrance_interval_times", "0");
        Camera14Activity camera = camera();
        tap(camera.findViewById(R.id.gallery));
        idle();
        assertEquals(1, ads().size());
        // The gallery click is counted only once the ad closes.
        assertEquals(0, galleryClicks());
        closeAd();
        assertEquals(1, galleryClicks());
        tap(camera.findViewById(R.id.gallery));
        idle();
        // The ad dialog count stays at 1, so the second tap within the hour opens the gallery
        // without a new ad.
        assertEquals(1, ads().size());
        assertEquals(2, galleryClicks());
    }

    // J23: the More button shows the full-screen ad first and opens the menu when it closes.
    @Test
    public void moreEntranceShowsAdThenOpensMenu() {
        consentGiven();
        remote("ad_optimize1016_switch", "0");
        remote("ad_more_entrance_switch", "1");
        remote("ad_entrance_interval_times", "0");
        Camera14Activity camera = camera();
        tap(camera.findViewById(R.id.menu));
        idle();
        assertEquals(1, ads().size());
        assertFalse(moreMenuShowing(camera));
        closeAd();
        assertTrue(moreMenuShowing(camera));
    }

    // J35: the settings button opens the settings screen, which shows the settings-entrance ad over it.
    @Test
    public void settingsEntranceShowsAdOverSettings() {
        consentGiven();
        remote("ad_optimize1016_switch", "0");
        remote("ad_settings_entrance_switch", "1");
        remote("ad_entrance_interval_times", "0");
        Camera14Activity camera = camera();
        tap(camera.findViewById(R.id.settings));
        idle();
        // The settings screen is started for a result; Robolectric only records the intent.
        Intent intent = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MainSettingCamera14Activity.class.getName(), intent.getComponent().getClassName());
        // The settings activity is built by hand from the recorded intent.
        MainSettingCamera14Activity settings = Robolectric.buildActivity(MainSettingCamera14Activity.class, intent).setup().get();
        idle();
        assertEquals(1, ads().size());
        closeAd();
        assertFalse(settings.isFinishing());
        assertFalse(settings.items.isEmpty());
        // The settings entrance records its show time under index 0.
        assertTrue(adPrefs().getLong("ad_entrance_shown_time0", 0L) > 0L);
    }

    // J47: with the default 1016 flow (entrance 3) an ad preloads on resume only after 3 counted clicks, shows on the next
    // one, and after a show the next preload waits for the hour.
    @Test
    public void entranceAdPreloadsEveryThirdClickAtMostHourly() {
        consentGiven();
        remote("ad_more_entrance_switch", "1");
        ActivityController<Camera14Activity> controller = Robolectric.buildActivity(Camera14Activity.class).setup();
        idle();
        Camera14Activity camera = controller.get();
        MainFullScreenAdHelper helper = MainFullScreenAdHelper.Companion.getInstance();
        // Each pass counts one click but loads nothing, because the preload is only checked on
        // resume.
        for (int i = 0; i < 3; i++) {
            assertFalse(helper.isLoaded());
            openAndCloseMenu(camera);
        }
        assertEquals(0, ads().size());
        // After three counted clicks, this resume triggers the preload.
        controller.pause().resume();
        idle();
        assertTrue(helper.isLoaded());
        tap(camera.findViewById(R.id.menu));
        idle();
        assertEquals(1, ads().size());
        closeAd();
        assertTrue(moreMenuShowing(camera));
        // Four counted clicks: three in the loop plus the tap that showed the ad.
        assertEquals(4, adPrefs().getInt("ad_entrance_shown_clicked_num3", 0));
        for (int i = 0; i < 3; i++) {
            openAndCloseMenu(camera);
        }
        // Three more clicks, but the last show was under an hour ago, so this resume loads
        // nothing.
        controller.pause().resume();
        idle();
        assertFalse(helper.isLoaded());
        long shown = adPrefs().getLong("ad_entrance_shown_time3", 0L);
        // Moving the show time back 61 minutes puts it past the hour, so the next resume loads.
        adPrefs().edit().putLong("ad_entrance_shown_time3", shown - 61 * 60000L).commit();
        controller.pause().resume();
        idle();
        assertTrue(helper.isLoaded());
    }

    // J47 rules: remote interval and count override the defaults, and unparsable values fall back to them.
    @Test
    public void remoteIntervalAndCountRules() {
        consentGiven();
        remote("ad_more_entrance_switch", "1");
        // Remote overrides: one counted click and a 60000 ms interval.
        remote("ad_entrance_interval_times", "1");
        remote("ad_entrance_intervals", "60000");
        Camera14Activity camera = camera();
        MainFullScreenAdHelper helper = MainFullScreenAdHelper.Companion.getInstance();
        AdPrefs prefs = AdPrefs.Companion.getInstance();
        prefs.prefs.edit().putLong("ad_entrance_shown_time3", System.currentTimeMillis() - 50000L).commit();
        prefs.prefs.edit().putInt("ad_entrance_clicked_num3", 1).commit();
        // The show was 50 s ago, under the 60 s interval, so no load.
        assertFalse(helper.canLoadAd(camera, 3));
        prefs.prefs.edit().putLong("ad_entrance_shown_time3", System.currentTimeMillis() - 61000L).commit();
        // At 61 s the interval has passed and one click meets a count of 1.
        assertTrue(helper.canLoadAd(camera, 3));
        remote("ad_entrance_interval_times", "x");
        // The unparsable count falls back to the default of 3, which one click does not meet.
        assertFalse(helper.canLoadAd(camera, 3));
        prefs.prefs.edit().putInt("ad_entrance_clicked_num3", 3).commit();
        remote("ad_entrance_intervals", "soon");
        // Three clicks now meet the count, but the unparsable interval falls back to an hour and
        // 61 s is not enough.
        assertFalse(helper.canLoadAd(camera, 3));
        prefs.prefs.edit().putLong("ad_entrance_shown_time3", System.currentTimeMillis() - 3601000L).commit();
        // 3601 s is just past the 3600 s hour, so loading is allowed.
        assertTrue(helper.canLoadAd(camera, 3));
    }

    // ad_clickload1016_switch: the next ad preloads as soon as one shows; the menu waits for the shown ad's close, and that
    // close leaves the preloaded ad for the next entrance.
    @Test
    public void clickLoadPreloadWaitsForCloseAndSurvivesIt() {
        consentGiven();
        remote("ad_optimize1016_switch", "0");
        remote("ad_more_entrance_switch", "1");
        remote("ad_entrance_interval_times", "0");
        remote("ad_entrance_intervals", "0");
        remote("ad_clickload1016_switch", "1");
        Camera14Activity camera = camera();
        tap(camera.findViewById(R.id.menu));
        idle();
        // The first tap shows the ad and immediately starts preloading the next one.
        assertEquals(1, ads().size());
        assertFalse(moreMenuShowing(camera));
        closeAd();
        assertTrue(moreMenuShowing(camera));
        // The preloaded ad is still there after the shown ad closes.
        assertTrue(MainFullScreenAdHelper.Companion.getInstance().isLoaded());
    }

    // J17 with J1's missed welcome ad: it shows once at the next entrance and the gallery opens when it closes;
    // once expired (30 min) it is skipped, the flag is cleared and the gallery opens at once.
    @Test
    public void missedWelcomeAdShowsOnceAtEntranceUnlessExpired() {
        consentGiven();
        SplashCamera14Activity splash = missWelcomeAd();
        Camera14Activity camera = camera();
        // The entrance helper has no ad of its own, so the ad shown below must be the missed
        // welcome ad.
        assertNull(MainFullScreenAdHelper.Companion.getInstance().ad);
        tap(camera.findViewById(R.id.gallery));
        idle();
        assertEquals(1, ads().size());
        // The missed flag is cleared as soon as the welcome ad shows.
        assertFalse(adPrefs().getBoolean("ad_welcome_missed", true));
        closeAd();
        assertEquals(1, galleryClicks());
        // Closing the welcome ad here opens the gallery and does not start the camera from the
        // splash again.
        assertNull(shadowOf(splash).getNextStartedActivity());

        missWelcomeAd();
        NewUserAdHelper welcome = NewUserAdHelper.Companion.getInstance();
        // Ageing both times by 31 minutes passes the 30-minute expiry.
        welcome.loadTime -= 31 * 60000L;
        welcome.showTime -= 31 * 60000L;
        tap(camera.findViewById(R.id.gallery));
        idle();
        // The count stays at 1, so the expired ad is never shown.
        assertEquals(1, ads().size());
        assertFalse(adPrefs().getBoolean("ad_welcome_missed", true));
        assertEquals(2, galleryClicks());
    }

    // Remove-ads purchased (the repo's query sees it): no card or full-screen ad loads or shows, Back just leaves.
    @Test
    public void removeAdsPurchasedLoadsAndShowsNoAd() throws Exception {
        consentGiven();
        remote("ad_optimize1016_switch", "0");
        remote("ad_gallery_entrance_switch", "1");
        remote("ad_entrance_interval_times", "0");
        // A purchase whose JSON names the remove-ads product; queryPurchases picks it up before
        // the camera starts.
        BillingClient.setPurchasesForTest("subs", Collections.singletonList(
                new Purchase("{\"productIds\":[\"remove_ads_yearly_camera14\"],\"purchaseToken\":\"t\"}", "s")));
        ((MainApplication) app).getConfig().queryPurchases();
        idle();
        Camera14Activity camera = camera();
        // A null adLoader means the exit card never began loading.
        assertNull(ExitNativeAdProvider.Companion.getInstance().adLoader);
        assertNull(MainFullScreenAdHelper.Companion.getInstance().ad);
        tap(camera.findViewById(R.id.gallery));
        idle();
        assertEquals(0, ads().size());
        assertEquals(1, galleryClicks());
        back(camera);
        // Back raises no exit dialog and finishes the camera directly.
        assertNull(camera.exitDialog);
        assertTrue(camera.isFinishing());
    }

    // Debug ad config: when it is on, its full-screen network order decides what is requested, FAN first here.
    @Test
    public void debugFullAdConfigOrdersTheRequests() {
        consentGiven();
        remote("ad_more_entrance_switch", "1");
        remote("ad_entrance_interval_times", "0");
        // Turns the debug config on and stores a two-entry full-screen order; the assertions check
        // that the first entry maps to the AudienceNetworkInitializer adapter.
        SpUtils.getDefault().putBoolean("dpb_id", true, false);
        SpUtils.getDefault().putString("dps_fac", "[\"f-i-h\",\"a-i-h\"]");
        camera();
        InterstitialAD ad = MainFullScreenAdHelper.Companion.getInstance().ad;
        assertEquals(2, ad.requestList.size());
        assertEquals(AudienceNetworkInitializer.adapterClassName, ad.requestList.get(0).className);
        // The mediation tag shows that the first request in the list is the one being run.
        assertTrue(ad.mediation.getTag().endsWith(AudienceNetworkInitializer.adapterClassName));
    }

    // Low RAM: the full-screen load is refused without blocking a later one once memory is back.
    @Test
    public void lowMemorySkipsLoadUntilMemoryIsBack() {
        consentGiven();
        remote("ad_optimize1016_switch", "0");
        remote("ad_more_entrance_switch", "1");
        remote("ad_entrance_interval_times", "0");
        ActivityManager.MemoryInfo low = new ActivityManager.MemoryInfo();
        low.lowMemory = true;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The ActivityManager shadow now reports low memory to the app's memory check.
        shadowOf(am).setMemoryInfo(low);
        ActivityController<Camera14Activity> controller = Robolectric.buildActivity(Camera14Activity.class).setup();
        idle();
        MainFullScreenAdHelper helper = MainFullScreenAdHelper.Companion.getInstance();
        assertFalse(helper.isLoaded());
        // loading is false, so the refused load leaves nothing pending that would block a later
        // attempt.
        assertFalse(helper.loading);
        // A fresh MemoryInfo has lowMemory false, which restores normal memory.
        shadowOf(am).setMemoryInfo(new ActivityManager.MemoryInfo());
        controller.pause().resume();
        idle();
        assertTrue(helper.isLoaded());
    }

    // A resume while the next request is still loading keeps that request, also when the previous ad loaded over 30 min ago.
    @Test
    public void resumeWhileLoadingKeepsTheRequestAfterAnExpiredAd() {
        consentGiven();
        remote("ad_optimize1016_switch", "0");
        remote("ad_more_entrance_switch", "1");
        remote("ad_entrance_interval_times", "0");
        ActivityController<Camera14Activity> controller = Robolectric.buildActivity(Camera14Activity.class).setup();
        idle();
        MainFullScreenAdHelper helper = MainFullScreenAdHelper.Companion.getInstance();
        assertTrue(helper.isLoaded());
        // Ageing the loaded ad past 30 minutes makes the next resume start a new request.
        helper.loadTime -= 31 * 60000L;
        helper.showTime -= 31 * 60000L;
        // Without an idle call, this request is still in flight.
        controller.pause().resume();
        InterstitialAD pending = helper.ad;
        assertTrue(helper.loading);
        // A second resume during loading must keep the pending request rather than replace it.
        controller.pause().resume();
        assertSame(pending, helper.ad);
        // Running the looper lets the pending request finish loading.
        idle();
        assertTrue(helper.isLoaded());
        assertSame(pending, helper.ad);
    }

    // An Ad Manager native card whose cover is narrower than 1.25:1 is reported to the SDK as one failure, a wide one as one load.
    @Test
    public void nativeCardReportsANarrowCoverOnceAsFailure() {
        Camera14Activity camera = camera();
        List<String> reports = new ArrayList<>();
        AdManagerNativeCard slot = new AdManagerNativeCard();
        // The exit card layout is the one the handler inflates for this slot.
        slot.layoutId = R.layout.layout_ad_card_exit;
        slot.listener = new ADMediation.MediationListener() {
            public void onAdLoaded(Activity activity, View view) { reports.add("loaded"); }
            public void onAdLoadFailed(Activity activity, AdLoadError error) { reports.add("failed"); }
            public void onAdClicked(Activity activity) { }
            public void onAdImpression(Activity activity) { }
            public void onAdClosed(Activity activity) { }
        };
        // A 400 x 400 cover has ratio 1.0, below 1.25, so the handler reports exactly one failure.
        new NativeAdLoadHandler(slot, camera).onNativeAdLoaded(nativeAd(camera, 400, 400));
        assertEquals(Collections.singletonList("failed"), reports);
        reports.clear();
        // A 1200 x 628 cover has ratio about 1.91, so the handler reports exactly one load.
        new NativeAdLoadHandler(slot, camera).onNativeAdLoaded(nativeAd(camera, 1200, 628));
        assertEquals(Collections.singletonList("loaded"), reports);
    }

    /** A loaded native ad whose cover image is width x height pixels. */
    private static NativeAd nativeAd(Context context, int width, int height) {
        NativeAd.Image cover = new NativeAd.Image() {
            public Drawable getDrawable() {
                // The cover drawable carries a bitmap of exactly width x height pixels.
                return new BitmapDrawable(context.getResources(), Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
            }
        };
        return new NativeAd() {
            public String getHeadline() { return "Headline"; }
            public String getBody() { return "Body"; }
            public String getCallToAction() { return "Install"; }
            public List<Image> getImages() { return Collections.singletonList(cover); }
            public Image getIcon() { return null; }
            public MediaContent getMediaContent() {
                return new MediaContent() {
                    public boolean hasVideoContent() { return false; }
                    // The media content reports the same width / height ratio as the cover.
                    public float getAspectRatio() { return (float) width / height; }
                };
            }
            public ResponseInfo getResponseInfo() { return null; }
            public void setOnPaidEventListener(OnPaidEventListener listener) { }
        };
    }

    /** The splash's welcome-ad load completes only after the splash has gone on to the camera: the ad is kept as missed. */
    private SplashCamera14Activity missWelcomeAd() {
        // With key_first_user false the splash goes straight to the camera, and the assertion
        // below checks that it is already finishing.
        SpUtils.getDefault().putBoolean("key_first_user", false, false);
        SplashCamera14Activity splash = Robolectric.buildActivity(SplashCamera14Activity.class).setup().get();
        assertTrue(splash.isFinishing());
        // Consumes the camera start so later start checks see only new activities.
        shadowOf(splash).getNextStartedActivity();
        // The load runs after the splash has left, so the loaded ad is stored as missed.
        splash.loadWelcomeAd();
        idle();
        assertTrue(adPrefs().getBoolean("ad_welcome_missed", false));
        assertTrue(NewUserAdHelper.Companion.getInstance().isLoaded());
        return splash;
    }

    private Camera14Activity camera() {
        Camera14Activity camera = Robolectric.buildActivity(Camera14Activity.class).setup().get();
        idle();
        return camera;
    }

    private void consentGiven() {
        PrefsHelper.setConsentStatus(app, ConsentStatus.PERSONALIZED);
    }

    private void remote(String key, String value) {
        PrefsHelper.getPreferences(app).edit().putString(key, value).commit();
    }

    private android.content.SharedPreferences adPrefs() {
        // Mode 0 is Context.MODE_PRIVATE.
        return app.getSharedPreferences("prefs_key_ad", 0);
    }

    private int galleryClicks() {
        return adPrefs().getInt("gallery_clicked_num", 0);
    }

    /** Runs the main-looper tasks due within the next second (the stand-in SDK's posted loads). */
    private static void idle() {
        // Advances the main looper by one second, running the posted ad loads and closes due in
        // that time.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** A tap after a pause: the app's 600 ms click debounce runs on the wall clock, so its last-tap tag is cleared. */
    private static void tap(View view) {
        // Without clearing the tag, a tap within 600 ms of the previous wall-clock tap would be
        // swallowed.
        view.setTag(R.id.triggerLastTimeKey, null);
        view.performClick();
    }

    private static void back(Camera14Activity camera) {
        // Both key events are dispatched, because Back is handled as a down and up pair.
        camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static AlertDialog consentDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The consent dialog is the showing AlertDialog that holds the Continue button.
            if (d instanceof AlertDialog && d.isShowing() && d.getWindow().getDecorView().findViewById(R.id.ad_consent_continue_btn) != null) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /** The blank full-screen ads shown so far: the stand-in shows each as a plain Dialog. */
    private static List<Dialog> ads() {
        List<Dialog> ads = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // An exact class match leaves out subclasses such as AlertDialog and ExitDialog, so
            // only the plain ad dialogs count.
            if (d.getClass() == Dialog.class) {
                ads.add(d);
            }
        }
        return ads;
    }

    /** Taps the showing ad, which closes it. */
    private static void closeAd() {
        List<Dialog> ads = ads();
        // The most recently shown ad dialog is the one expected to be showing.
        Dialog ad = ads.get(ads.size() - 1);
        assertTrue(ad.isShowing());
        ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
        idle();
    }

    private static boolean moreMenuShowing(Camera14Activity camera) {
        // The More popup lives on the module controller's mode handler, so the handler is cast to
        // BaseCameraUi to reach it.
        BaseCameraUi ui = (BaseCameraUi) camera.moduleController.modeHandler;
        return ui.morePopup != null && ui.morePopup.isShowing();
    }

    private static void openAndCloseMenu(Camera14Activity camera) {
        tap(camera.findViewById(R.id.menu));
        idle();
        assertTrue(moreMenuShowing(camera));
        ((BaseCameraUi) camera.moduleController.modeHandler).morePopup.popupWindow.dismiss();
        idle();
    }
}
