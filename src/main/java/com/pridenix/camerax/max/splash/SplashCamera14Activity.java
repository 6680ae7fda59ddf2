/*
 * Runs the launch screen and decides how the user reaches Camera14Activity. onCreate records
 * whether this is a first launch. A new user gets a welcome view and a welcome ad load, and a
 * returning user goes straight to checkPermissions. From the welcome flow, tryShowAdOrProceed
 * either shows a loaded, unexpired full-screen ad or calls proceedWithoutAd, which clears the
 * first-launch flag, hides the welcome view and checks permissions. checkPermissions opens the
 * main screen once camera and storage permissions are both held, or else shows an explanation
 * dialog. Every permission result runs the check again, and any exception in onCreate sends the
 * user to the crash-handling activity.
 */
package com.pridenix.camerax.max.splash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pridenix.camerax.max.R;
import com.pridenix.camerax.max.main.Camera14Activity;

import app.base.BaseActivity;
import app.core.MainApplication;
import app.core.StartupHelper;
import app.image.CommonUtils;
import app.lifecycle.ActivityUtils;
import app.lifecycle.log.LogUtils;
import app.analytics.AnalyticsHelper;
import app.ads2.AdPrefs;
import app.ads3.NewUserAdHelper;
import app.ads3.SplashAdStatusListener;
import app.ads.helper.FullScreenAdHelper;
import app.debug.adconfig.AdConfigCache;

import app.camera.PermissionHandler;
import app.permission.dialog.PermissionInfoDialog;
import app.splash.AdStatusListener;
import app.splash.DelayedStartRunnable;
import app.splash.WelcomeAdShowListener;
import app.splash.RetryClickListener;
import app.splash.StartNowClickListener;

public class SplashCamera14Activity extends BaseActivity {

    /**
     * Inflated only on the new-user path and null otherwise, which is why showAd and
     * proceedWithoutAd test it before use.
     */
    public View welcomeView;
    /**
     * When this is null, showReadyState skips the posted delayed start and calls
     * tryShowAdOrProceed directly.
     */
    public TextView statusText;
    public ProgressBar progressBar;
    public CountDownTimer timer;
    public static final int defaultValue = 0;
    public PermissionInfoDialog permissionDialog;
    /**
     * showReadyState does nothing until this is true.
     */
    public boolean ready = false;
    /**
     * While true, every onResume calls proceedWithoutAd.
     */
    public boolean pendingSkip = false;
    /**
     * Starts true and is replaced in onCreate by the first-launch check. It picks the "new" or
     * "old" suffix of the analytics labels.
     */
    public boolean isNewUser = true;
    /**
     * Built with this activity. Requests go through it, and onRequestPermissionsResult hands it
     * the grant results.
     */
    public final PermissionHandler permissionHandler = new PermissionHandler(this);

    public final void checkPermissions() {
        // Prevents starting the main screen or a dialog from an activity that is already closing.
        if (isFinishing() || isDestroyed()) {
            LogUtils.logDebug("SplashCamera14Activity", "checkPermissions: isFinishing or isDestroyed.");
            return;
        }
        if (PermissionHandler.hasCameraPermission(this) && PermissionHandler.hasStoragePermission(this)) {
            LogUtils.logDebug("SplashCamera14Activity", "checkPermissions: hasCameraAndStoragePermission.");
            enterMain();
            return;
        }
        // Keeps a second explanation dialog from stacking on a visible one. A dialog that exists
        // but is no longer showing is replaced.
        if (permissionDialog != null) {
            Dialog dialog = permissionDialog.dialog;
            if (dialog != null && dialog.isShowing()) {
                LogUtils.logDebug("SplashCamera14Activity", "checkPermissions: permissionExplainDialog.isShowing.");
                return;
            }
        }
        LogUtils.logDebug("SplashCamera14Activity", "checkPermissions: show permissionExplainDialog.");
        String data = "Camera&Storage";
        // Logs the label "Camera&Storage_show" under the "Permissions" category.
        AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, "Permissions", "PerRequire_show", data + "_show", null, 0L, 24);
        permissionDialog = new PermissionInfoDialog(this, null, null, null, new RetryClickListener(this));
    }

    /**
     * OK on the permission sheet: asks for camera first, then storage. The result comes back to
     * onRequestPermissionsResult.
     */
    public final void retry() {
        // Only one permission is requested per call. After camera is granted, the next retry asks
        // for storage.
        if (!PermissionHandler.hasCameraPermission(this)) {
            permissionHandler.requestCameraPermission();
        } else {
            permissionHandler.requestStoragePermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHandler.handleRequestResult(requestCode, grantResults);
        // Opens the main screen once both are held; otherwise the permission sheet shows again.
        checkPermissions();
    }

    public final void enterMain() {
        // Produces the label "home_oncreate_new" or "home_oncreate_old".
        String suffix = isNewUser ? "new" : "old";
        AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, "pass_rate", "home_oncreate",
                new StringBuilder().append("home_oncreate_").append(suffix).toString(), null, 0L, 24);
        LogUtils.logDebug("SplashCamera14Activity", "enter: main.");
        startActivity(new Intent(this, Camera14Activity.class));
        // Finishing removes the splash, so Back from the main screen does not return here.
        finish();
    }

    public final void loadWelcomeAd() {
        NewUserAdHelper newUserHelper = NewUserAdHelper.Companion.getInstance();
        AdStatusListener listener = new AdStatusListener(this);
        LogUtils.logDebug("NewUserFullScreenAdHelper", "loadAdWithCfmInWel()");
        // Only starts loading. Whether the ad is shown is decided later in tryShowAdOrProceed.
        if (CommonUtils.isWelcomeAdEnabled(this)) {
            LogUtils.logDebug("NewUserFullScreenAdHelper", "loadAd(): Welcome");
            // The status listener is wrapped together with the helper and this activity before
            // being passed to loadAd.
            newUserHelper.loadAd(this, new SplashAdStatusListener(this, newUserHelper, listener));
        } else {
            LogUtils.logDebug("NewUserFullScreenAdHelper", "Not load ad!");
        }
    }

    public final void showAd() {
        // When isFirstLaunch(false) returns false or the activity is closing, no ad is shown and
        // the missed welcome is recorded in AdPrefs.
        if (!((MainApplication) getApplication()).isFirstLaunch(false) || isFinishing() || isDestroyed()) {
            LogUtils.logDebug("SplashCamera14Activity", "showAd: SplashCamera14Activity is finishing or destroyed!");
            AdPrefs.Companion.getInstance().setWelcomeMissed(true);
            return;
        }
        ((MainApplication) getApplication()).setFirstLaunch(false);
        final View welcomeRoot = welcomeView;
        if (welcomeRoot != null) {
            // Fades the welcome view out over 500 ms, then sets it to GONE so it stops taking
            // space and touches.
            welcomeRoot.animate().alpha(0.0f).setDuration(500L).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    SplashCamera14Activity.this.welcomeView.setVisibility(View.GONE);
                }
            });
        }
        FullScreenAdHelper fullScreenAdHelper = NewUserAdHelper.Companion.getInstance();
        WelcomeAdShowListener showListener = new WelcomeAdShowListener(this);
        // The fullscreen flag comes from the cached ad config. What follows the ad is left to
        // WelcomeAdShowListener.
        fullScreenAdHelper.showAd(this, AdConfigCache.Companion.getInstance().isFullscreenIsl(), showListener);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Set just before super.onCreate, so the catch calls super.onCreate only when a failure
        // happened earlier and it was never attempted.
        boolean created = false;
        try {
            // Runs before the theme and super.onCreate. An exception here lands in the catch and
            // opens the crash screen.
            StartupHelper.runStartupChecks(this);
            setTheme(R.style.Theme_Camera_Main);
            created = true;
            super.onCreate(bundle);
            try {
                // From Android P on, content extends into the short-edge display cutout under a
                // translucent status bar. Older versions get a black status bar.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    Window window = getWindow();
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setAttributes(params);
                } else {
                    getWindow().setStatusBarColor(ContextCompat.getColor(this, android.R.color.black));
                }
            } catch (Exception e) {
                // A window setup failure is only logged, unlike other exceptions in onCreate,
                // which abort the splash.
                LogUtils.logException("SplashCamera14Activity", "Failed open Fi", e, true);
            }
            setContentView(R.layout.activity_splash);
            // The result decides the branch below and the "splash_show_new" or "splash_show_old"
            // label.
            isNewUser = ((MainApplication) getApplication()).isFirstLaunch(true);
            String suffix = isNewUser ? "new" : "old";
            AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, "pass_rate", "splash_show",
                    new StringBuilder().append("splash_show_").append(suffix).toString(), null, 0L, 24);
            // For new users the ad load starts before the welcome view, so it can proceed while
            // the user reads the welcome view.
            if (isNewUser) {
                loadWelcomeAd();
                showWelcome();
            } else {
                checkPermissions();
            }
        } catch (Exception e) {
            // The platform requires super.onCreate even when the splash closes at once.
            if (!created) {
                super.onCreate(bundle);
            }
            // The splash is replaced by the crash dialog screen, and finish keeps Back from
            // returning to the failed splash.
            startActivity(new Intent(this, EntranceCrashHandleCamera14Activity.class));
            finish();
        }
    }

    public final void showWelcome() {
        AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, "Permissions", "StarNow_page_show", null, null, 0L, 28);
        // A ViewStub can be inflated only once, so this must run at most once per activity
        // instance.
        welcomeView = ((ViewStub) findViewById(R.id.stub_welcome)).inflate();
        ((TextView) findViewById(R.id.tv_welcome_title)).setText(getString(R.string.welcome_to_x, getString(R.string.name)));
        // The debounced listener keeps rapid taps from starting the next step more than once.
        ActivityUtils.setDebouncedClickListener(findViewById(R.id.fl_start_now), new StartNowClickListener(this));
    }

    public final void showReadyState() {
        if (!ready) {
            return;
        }
        if (progressBar != null) {
            progressBar.setProgress(100);
        }
        if (statusText != null) {
            statusText.setText(R.string.camera_ready);
            // Posting runs DelayedStartRunnable after the "camera ready" text and full progress
            // have been applied.
            statusText.post(new DelayedStartRunnable(this));
        } else {
            tryShowAdOrProceed();
        }
    }

    public final void proceedWithoutAd() {
        ((MainApplication) getApplication()).setFirstLaunch(false);
        if (welcomeView != null) {
            welcomeView.setVisibility(View.GONE);
        }
        checkPermissions();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A skip requested while the activity was in the background is carried out on return.
        if (pendingSkip) {
            proceedWithoutAd();
        }
    }

    public final void tryShowAdOrProceed() {
        FullScreenAdHelper helper = NewUserAdHelper.Companion.getInstance();
        // Shows the ad only when it is loaded and not expired. Otherwise the flow goes
        // straight to the permission check.
        if (helper.isLoaded() && !helper.isExpired(this)) {
            showAd();
        } else {
            proceedWithoutAd();
        }
    }
}
