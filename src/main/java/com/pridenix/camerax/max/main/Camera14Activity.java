/*
 * Runs the main camera screen. On creation it builds a horizontal row of mode labels inside the
 * picker, creates one shared PhotoManager, and attaches either a panorama module or a
 * photo-callbacks module according to the stored mode name. Lifecycle, key, touch, configuration
 * and user-interaction events are forwarded to currentModule, and the pause and resume hooks are
 * split around the framework call. A mode picked while paused is held in pendingModuleName and
 * replayed in onResume. Around this, it counts open and exit days for rate prompts, loads,
 * refreshes, shows and tears down a shared exit card ad, and may show an ad-consent dialog once
 * permissions are granted.
 */
package com.pridenix.camerax.max.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.ads.consent.ConsentStatus;
import com.pridenix.camerax.max.R;
import com.pridenix.camerax.max.widget.ModulePicker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Pattern;

import kotlin.jvm.internal.Ref;

import app.base.BaseActivity;
import app.lifecycle.SpUtils;
import app.lifecycle.ActivityUtils;
import app.lifecycle.log.LogUtils;
import app.core.CameraUtils;
import app.core.MainApplication;
import app.core.StartupHelper;
import app.ads2.AdPrefs;
import app.dialog.FinishOnClick;
import app.dialog.ExitDialog;
import app.dialog.DoubleBackKeyListener;
import app.ads.helper.CardAdHelper;
import app.ads.helper.CardAdRefreshListener;
import app.ads.helper.CardAdViewListener;
import app.ads3.NewUserAdHelper;
import app.ads3.ExitNativeAdProvider;
import app.ads3.MainFullScreenAdHelper;
import app.analytics.AnalyticsHelper;
import app.analytics.ShootingEventLogger;
import m.b.rate.RateDialogManager;
import m.b.rate.RatePrefs;
import m.b.rate.dialog.ThanksDialog;
import app.image.CommonUtils;
import app.camera.CameraBackListener;
import app.camera.CameraClickListener;
import app.camera.PermissionHandler;
import app.camera.PostSetupStarter;
import app.camera.PreviewRestartListener;
import app.camera.PreviewStartListener;
import app.camera.panorama.CameraModule;
import app.camera.panorama.PanoramaModule;
import app.camera.panorama.PhotoManager;
import app.camera.panorama.PhotoModuleCallbacks;
import app.permission.dialog.PermissionGuideDialog;
import promoter.sdk.ads.request.ADRequestList;
import app.consent.PersonalizedCancelListener;
import app.consent.PersonalizedClickListener;
import promoter.sdk.ads.BannerAD;
import promoter.sdk.ads.mediation.ADMediation;
import promoter.sdk.core.consent.PrefsHelper;
import promoter.sdk.core.event.EventLogger;

/**
 * Main camera activity. Hosts the module picker and forwards lifecycle and input
 * events to the current camera module.
 */
public class Camera14Activity extends BaseActivity
    implements ModulePicker.ModuleSelectedListener {
    private static final String TAG = "Camera14Activity";

    /**
     * Module that receives the forwarded events. When leaving panorama with an unpaused controller
     * it stays null after onModuleSelected returns, so every forwarding method checks it for null.
     */
    public CameraModule currentModule;
    /**
     * Set true in onPause and false in onResume. While it is true, onModuleSelected only records
     * the requested name.
     */
    public boolean paused;
    /**
     * Mode name as spelled in the picker items (for example "Photo" or "Panorama"). It is
     * persisted under preference_curr_module_name when the mode changes.
     */
    public String currentModuleName;
    // If module will change when next onResume is called, we store its name in
    // pendingModuleName. Otherwise, pendingModuleName is null.
    public String pendingModuleName;
    /**
     * Container for module views. It is cleared whenever the switch goes to or from panorama.
     */
    public ViewGroup cameraRoot;
    public ModulePicker modulePicker;
    public ImageButton galleryButton;

    /**
     * Created once in onCreate and kept across mode switches. A new PhotoModuleCallbacks is
     * wrapped around this same instance when returning from panorama.
     */
    public PhotoManager moduleController;
    public PermissionHandler permissionHelper;
    /**
     * Holds whether the consent dialog was shown. If the dialog was not shown it stays false, so
     * the consent check runs again on the next resume.
     */
    public boolean consentShown;
    /**
     * Built lazily on the first back press that finds a loaded exit ad, then reused for later
     * presses.
     */
    public ExitDialog exitDialog = null;

    @Override
    public boolean isLightStatusBar() {
        return false;
    }

    @Override
    public void onCreate(Bundle icicle) {
        // Startup checks and component initialization run before super.onCreate, so they are done
        // before the base class starts its own creation work.
        StartupHelper.runStartupChecks(this);
        MainApplication app = (MainApplication) getApplication();
        app.getComponent().initialize();
        super.onCreate(icicle);

        setContentView(R.layout.activity_camera);

        LogUtils.logDebug(TAG, "setModeFromIntents");

        // Only on a fresh launch, not a restore, does a capture or still-image intent force the
        // stored mode to "Photo". This happens before PhotoManager reads the current mode name
        // below.
        if (icicle != null) {
            LogUtils.logDebug(TAG, "restoring from saved state");
        } else {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action) ||
                MediaStore.ACTION_IMAGE_CAPTURE_SECURE.equals(action) ||
                MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA.equals(action) ||
                MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE.equals(action)) {
                LogUtils.logDebug(TAG, "launching from photo intent");
                SpUtils.getDefault().prefs.edit()
                    .putString("preference_curr_module_name", "Photo")
                    .apply();
            }
        }

        cameraRoot = findViewById(R.id.camera_root);
        ModulePicker picker = findViewById(R.id.module_picker);
        modulePicker = picker;
        // These strings double as mode identifiers. They are matched to label resources, hashed
        // into view ids, and compared by isPanorama against the current name.
        ArrayList<String> items = new ArrayList<>();
        Collections.addAll(items,
            "Square", "Food", "Pro mode", "Photo", "Video", "Short video", "Panorama");
        picker.items = items;
        int textSize = picker.getResources().getDimensionPixelSize(R.dimen.sp_14);
        int horizontalPadding = picker.getResources().getDimensionPixelSize(R.dimen.dp_16);
        int verticalPadding = picker.getResources().getDimensionPixelSize(R.dimen.dp_10);
        // A wrap-content horizontal LinearLayout is stored in picker.container and added to the
        // picker. Each item then becomes one TextView in list order.
        picker.container = new LinearLayout(picker.getContext());
        picker.container.setOrientation(LinearLayout.HORIZONTAL);
        picker.addView(picker.container, new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        for (CharSequence item : picker.items) {
            TextView itemView = new TextView(picker.getContext());
            itemView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            itemView.setTextColor(picker.normalTextColor);
            // Maps each mode string to its localized label. An unmatched string gets -1 and its
            // TextView keeps no text. All seven strings in the list match, so that branch is not
            // reached with this list.
            int textRes;
            if ("Pro mode".contentEquals(item)) {
                textRes = R.string.pro_mode;
            } else if ("Food".contentEquals(item)) {
                textRes = R.string.food;
            } else if ("Square".contentEquals(item)) {
                textRes = R.string.camera_square;
            } else if ("Photo".contentEquals(item)) {
                textRes = R.string.photo;
            } else if ("Video".contentEquals(item)) {
                textRes = R.string.video;
            } else if ("Panorama".contentEquals(item)) {
                textRes = R.string.panorama;
            } else if ("Short video".contentEquals(item)) {
                textRes = R.string.short_video;
            } else {
                textRes = -1;
            }
            if (textRes != -1) {
                itemView.setText(textRes);
            }
            itemView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            // The picker itself is the debounced click listener for every label, so taps on labels
            // are handled by the picker.
            ActivityUtils.setDebouncedClickListener(itemView, picker);
            // The id is the item string's hashCode, so each label's id follows directly from its
            // mode string.
            itemView.setId(item.hashCode());
            picker.container.addView(itemView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        modulePicker.setModuleSelectedListener(this);

        galleryButton = findViewById(R.id.gallery);
        ActivityUtils.setDebouncedClickListener(galleryButton, new CameraClickListener(this));

        permissionHelper = new PermissionHandler(this);
        // The controller is created before a module is chosen because its cameraState supplies the
        // stored mode name, and the photo module wraps it.
        moduleController = new PhotoManager(this, cameraRoot, modulePicker);
        currentModuleName = moduleController.cameraState.getCurrentModuleName();

        // Only the exact name "Panorama" gets PanoramaModule. Every other name, including null,
        // gets PhotoModuleCallbacks over the shared controller.
        if (isPanorama(currentModuleName)) {
            currentModule = new PanoramaModule();
        } else {
            currentModule = new PhotoModuleCallbacks(moduleController);
        }
        currentModule.attach(this, cameraRoot, modulePicker, false);
        modulePicker.setItem(currentModuleName);

        // Event names are prefixed with the module name, non-word characters replaced by '_'
        Pattern pattern = Pattern.compile("\\W");
        // For example, "Pro mode" becomes "Pro_mode" and the logged event is
        // "Pro_mode_start_show". "Short video" becomes "Short_video". The prefix is kept in a
        // static field.
        ShootingEventLogger.photoPrefix = pattern.matcher(currentModuleName).replaceAll("_");
        AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, ShootingEventLogger.photoPrefix,
            ShootingEventLogger.photoPrefix + "_start_show", null, null, 0L, 28);

        // Counts the days the camera was opened. The counter rises only when isNewDay reports true
        // for the previous open time, while the last-open timestamp is rewritten on every open.
        RatePrefs ratePrefs = CameraUtils.createHelper(this);
        int openedDays = ratePrefs.prefs.getInt("camera_opened_num", 0);
        long lastOpenTime = ratePrefs.prefs.getLong("camera_opened_last_time", 0L);
        if (RateDialogManager.instance.isNewDay(lastOpenTime)) {
            openedDays++;
            ratePrefs.prefs.edit()
                .putInt("camera_opened_num", openedDays)
                .apply();
        }
        long current = System.currentTimeMillis();
        ratePrefs.prefs.edit()
            .putLong("camera_opened_last_time", current)
            .apply();
        int cameraRateShownCount = ratePrefs.prefs.getInt("rate_shown_count_opened", 0);
        // Example: with 3 days stored and a new day detected, the count becomes 4 and the prompt
        // may appear. The shown count rises only when showRateDialog returns true, so this path
        // stops prompting after two shown dialogs.
        if (openedDays >= 4 && cameraRateShownCount < 2) {
            if (RateDialogManager.instance.showRateDialog(this, true, false)) {
                ratePrefs.prefs.edit()
                    .putInt("rate_shown_count_opened", cameraRateShownCount + 1)
                    .apply();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 17 always calls showAskDialog. Request 18 calls it only when the stored
        // change_settings flag is true. Other request codes do nothing here.
        if (requestCode == 17) {
            RateDialogManager.instance.showAskDialog(this);
        } else if (requestCode == 18) {
            RatePrefs ratePrefs = CameraUtils.createHelper(this);
            boolean changeSettings = ratePrefs.prefs.getBoolean("change_settings", false);
            if (changeSettings) {
                RateDialogManager.instance.showAskDialog(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.logDebug(TAG, "onDestroy");
        // The module is destroyed before super.onDestroy, while the activity is still intact.
        if (currentModule != null) {
            currentModule.onDestroy();
        }
        // Clears the thanks-for-good flag that onResume checks, so no thanks dialog is carried
        // into a later launch.
        CameraUtils.createHelper(this).setShowThanksForGood(false);
        super.onDestroy();

        // Tears down the exit ad. The view is detached through its parent, the ad layout is
        // emptied, the mediation is destroyed, and all three references are nulled. A later
        // onResume that gets this helper then finds adLoader null and starts a fresh load.
        CardAdHelper cardAd = ExitNativeAdProvider.Companion.getInstance();
        LogUtils.logDebug("CardAdHelper", "destroyAd()");
        View adView = cardAd.adView;
        ViewParent parent;
        if (adView != null) {
            parent = adView.getParent();
        } else {
            parent = null;
        }
        // instanceof is false for null, so a missing view or a view with no parent skips the
        // removal.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeAllViews();
        }
        cardAd.adView = null;
        LinearLayout adLayout = cardAd.adLayout;
        if (adLayout != null) {
            adLayout.removeAllViews();
        }
        cardAd.adLayout = null;
        BannerAD adLoader = cardAd.adLoader;
        if (adLoader != null) {
            ADMediation nativeAd = adLoader.mediation;
            if (nativeAd != null) {
                nativeAd.destroy(this);
                // The loader's listener is cleared only when a mediation object exists. The loader
                // reference is nulled either way just below.
                adLoader.listener = null;
            }
        }
        cardAd.adLoader = null;

        NewUserAdHelper.Companion.getInstance().destroy(this);
        MainFullScreenAdHelper.Companion.getInstance().destroy(this);
        LogUtils.logDebug(TAG, "onDestroy done");
    }

    @Override
    public void onModuleSelected(String moduleName) {
        LogUtils.logDebug(TAG, "onModuleSelected: moduleName " + moduleName);
        // While paused, only the most recent request is kept, and onResume replays it once the
        // activity is active again.
        if (this.paused) {
            this.pendingModuleName = moduleName;
            return;
        }
        // Reselecting the current mode does nothing. A null current name counts as different, so
        // any selection proceeds.
        if (this.currentModuleName == null || !this.currentModuleName.equals(moduleName)) {
            // The picker is re-enabled directly only in the branch where the controller is paused.
            // In the other branches it stays disabled here until the passed listener or a later
            // onResume changes it.
            setPickerEnabled(false);

            LogUtils.logDebug(TAG, "doChangeCamera: " + moduleName);

            moduleController.preview.setActive(false);

            this.currentModuleName = moduleName;
            // Persists the name under the same key the photo-intent path writes in onCreate, so
            // the next launch restores this mode.
            moduleController.cameraState.preferences.prefs.edit()
                .putString("preference_curr_module_name", moduleName)
                .apply();
            Pattern pattern = Pattern.compile("\\W");
            ShootingEventLogger.photoPrefix = pattern.matcher(currentModuleName).replaceAll("_");
            AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, ShootingEventLogger.photoPrefix,
                ShootingEventLogger.photoPrefix + "_click", null, null, 0L, 28);

            // Going to panorama clears the views and closes the current module with a
            // PostSetupStarter. Leaving panorama closes it with no callback. Photo-to-photo
            // changes keep the same module and restart the scene through PreviewRestartListener.
            if (isPanorama(moduleName)) {
                this.cameraRoot.removeAllViews();
                this.currentModule.close(new PostSetupStarter(this));
            } else if (this.currentModule instanceof PanoramaModule) {
                this.cameraRoot.removeAllViews();
                this.currentModule.close(null);
                this.currentModule = null;
                // With the controller running, content is inflated and the scene is started
                // through PreviewStartListener, returning with currentModule still null. Otherwise
                // a new photo module is attached at once.
                if (!this.moduleController.paused) {
                    this.moduleController.inflateCameraContent();
                    this.moduleController.setSceneMode(
                        false, moduleName, new PreviewStartListener(this));
                    return;
                }
                PhotoModuleCallbacks module = new PhotoModuleCallbacks(this.moduleController);
                this.currentModule = module;
                this.currentModule.attach(this, this.cameraRoot, this.modulePicker, false);
                // Both resume hooks are called here by hand because the activity has already
                // resumed, and its onResume will not run them for this new module.
                this.currentModule.onResumeBeforeSuper();
                this.currentModule.onResumeAfterSuper();
                setPickerEnabled(true);
            } else {
                this.moduleController.setSceneMode(
                    true, moduleName, new PreviewRestartListener(this));
            }
        }
    }

    /**
     * Exact, case-sensitive comparison. null yields false.
     */
    public final boolean isPanorama(String moduleName) {
        return "Panorama".equals(moduleName);
    }

    public final void setPickerEnabled(boolean enabled) {
        // The null check tolerates calls made before onCreate has assigned the picker.
        if (modulePicker != null) {
            modulePicker.setEnabled(enabled);
        }
    }

    public void hideControls() {
        // INVISIBLE rather than GONE keeps the views' layout space, so nothing shifts when
        // showControls restores them.
        modulePicker.setVisibility(View.INVISIBLE);
        galleryButton.setVisibility(View.INVISIBLE);
    }

    public boolean isPanoramaSelected() {
        return isPanorama(currentModuleName);
    }

    public void showControls() {
        modulePicker.setVisibility(View.VISIBLE);
        galleryButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(
        int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.logDebug(TAG, "onRequestPermissionsResult: requestCode " + requestCode);
        // Grant results are handed to PermissionHandler with their request code.
        this.permissionHelper.handleRequestResult(requestCode, grantResults);
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        LogUtils.logDebug(TAG, "onKeyDown: " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes first to the module. If the module consumes it, no exit counting, prompt
            // or ad happens.
            if (this.currentModule != null && this.currentModule.onBackPressed()) {
                return true;
            }
            boolean result;

            RatePrefs ratePrefs = CameraUtils.createHelper(this);
            // Counts exit days the same way opening is counted in onCreate. Example: 1 day stored
            // and a new day detected gives 2, so the exit rate prompt becomes possible.
            int exitedDays = ratePrefs.prefs.getInt("camera_exited_num", 0);
            long lastExitTime = ratePrefs.prefs.getLong("camera_exited_last_time", 0L);
            if (RateDialogManager.instance.isNewDay(lastExitTime)) {
                exitedDays++;
                ratePrefs.prefs.edit()
                    .putInt("camera_exited_num", exitedDays)
                    .apply();
            }
            long current = System.currentTimeMillis();
            ratePrefs.prefs.edit()
                .putLong("camera_exited_last_time", current)
                .apply();

            // If the ask dialog is shown, back is consumed and both the exit rate prompt and the
            // exit ad are skipped.
            if (RateDialogManager.instance.showAskDialog(this)) {
                result = true;
            } else {
                int cameraRateShownCount = ratePrefs.prefs.getInt("rate_shown_count_exited", 0);
                // The exit prompt needs at least 2 counted days and fewer than 2 earlier exit
                // prompts. Its count rises only when a dialog was actually shown.
                if (exitedDays >= 2 && cameraRateShownCount < 2) {
                    if (RateDialogManager.instance.showRateDialog(this, false, true)) {
                        ratePrefs.prefs.edit()
                            .putInt("rate_shown_count_exited", cameraRateShownCount + 1)
                            .apply();
                        result = true;
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }
            }
            // The exit ad dialog is used only when no prompt consumed the key, ad removal is off,
            // and both loader and view are present. Otherwise back falls through to the module's
            // key handling and then to default handling.
            if (!result) {
                CardAdHelper cardAd = ExitNativeAdProvider.Companion.getInstance();
                if (!CameraUtils.isRemoveAdEnabled()) {
                    LogUtils.logDebug("CardAdHelper", "hasAd()");
                    if (cardAd.adLoader != null && cardAd.adView != null) {
                        // The dialog is built only once. Later presses just show it again if it is
                        // hidden.
                        if (exitDialog == null) {
                            CameraBackListener backListener = new CameraBackListener(this);
                            ExitDialog dialog = new ExitDialog(this, cardAd, backListener);
                            dialog.setOnKeyListener(new DoubleBackKeyListener(dialog));
                            dialog.setContentView(R.layout.layout_bottom_dialog_exit_card_ad);
                            Window window = dialog.getWindow();
                            if (window != null) {
                                CommonUtils.setStatusBarVisible(window, false);
                            }
                            dialog.setCancelable(true);
                            LinearLayout adLayout = dialog.findViewById(R.id.ll_ad_layout);
                            if (adLayout != null) {
                                // The dialog's ad helper receives the dialog's layout before
                                // showAd, so the ad is placed inside the dialog.
                                CardAdHelper dialogCardAd = dialog.adProvider;
                                if (dialogCardAd != null) {
                                    LogUtils.logDebug("CardAdHelper", "showAd()");
                                    dialogCardAd.adLayout = adLayout;
                                    dialogCardAd.showAd();
                                }
                            }
                            View exitButton = dialog.findViewById(R.id.tv_bt_exit);
                            if (exitButton != null) {
                                CommonUtils.setDelayedClickListener(
                                    exitButton, 600L, new FinishOnClick(dialog));
                            }
                            exitDialog = dialog;
                        }
                        if (!exitDialog.isShowing()) {
                            exitDialog.show();
                        }
                        // Back is consumed on this path whether or not the dialog was already
                        // showing.
                        return true;
                    }
                }
            } else {
                return true;
            }
        }

        if (this.currentModule != null) {
            boolean isHandled = this.currentModule.onKeyDown(keyCode, event);
            if (isHandled) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if (this.currentModule != null) {
            // Each user interaction is passed on after the framework's own handling.
            this.currentModule.onUserInteraction();
        }
    }

    @Override
    public void onPause() {
        LogUtils.logDebug(TAG, "onPause");
        // paused is set before anything else, so a mode picked during the rest of the pause is
        // deferred. The picker is also disabled until resume.
        this.paused = true;
        if (modulePicker != null) {
            modulePicker.setEnabled(false);
        }
        if (this.currentModule != null) {
            // The module gets one hook before super.onPause and another after it, matching the
            // split used in onResume.
            this.currentModule.onPauseBeforeSuper();
        }
        super.onPause();
        if (this.currentModule != null) {
            this.currentModule.onPauseAfterSuper();
        }
    }

    @Override
    public void onStop() {
        LogUtils.logDebug(TAG, "onStop");
        if (this.currentModule != null) {
            // The module stops before super.onStop.
            this.currentModule.onStop();
        }

        super.onStop();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Removes every PermissionGuideDialog fragment that is not already being removed.
        // commitAllowingStateLoss is used because onStop can run after state was saved, when a
        // plain commit would throw.
        for (Fragment f : fragmentManager.getFragments()) {
            if (f != null && !f.isRemoving() && f instanceof PermissionGuideDialog) {
                transaction.remove(f);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        LogUtils.logDebug(TAG, "onResume");
        // paused is cleared and the picker enabled before the module hooks run.
        this.paused = false;
        if (modulePicker != null) {
            modulePicker.setEnabled(true);
        }
        if (this.currentModule != null) {
            // onResumeBeforeSuper runs before super.onResume, and onResumeAfterSuper runs after it.
            this.currentModule.onResumeBeforeSuper();
        }

        super.onResume();
        if (this.currentModule != null) {
            this.currentModule.onResumeAfterSuper();
        }
        // A deferred mode is replayed after the hooks. Because paused is now false,
        // onModuleSelected acts on it instead of storing it again, and the name is cleared
        // afterwards.
        if (this.pendingModuleName != null) {
            onModuleSelected(this.pendingModuleName);
            this.pendingModuleName = null;
        }

        // With an ad already loaded, a new one is requested only when the time since lastLoadTime
        // exceeds the refresh interval. For example, with a 60000 ms interval and a load 90 s ago
        // it refreshes. Without an ad, a fresh load starts and its loader is stored at once.
        CardAdHelper cardAd = ExitNativeAdProvider.Companion.getInstance();
        LogUtils.logDebug("CardAdHelper", "loadAd()");
        if (!CameraUtils.isRemoveAdEnabled()) {
            if (cardAd.adLoader != null && cardAd.adView != null) {
                long refreshInterval = AdPrefs.Companion.getInstance().getRefreshInterval(this);
                if (System.currentTimeMillis() - cardAd.lastLoadTime > refreshInterval) {
                    LogUtils.logDebug("CardAdHelper", "loadNextAd()");
                    // The refresh listener gets a holder that is filled only after load returns,
                    // so the listener can reach the new loader even though it was created first.
                    Ref.ObjectRef<BannerAD> nextLoader = new Ref.ObjectRef<>();
                    ADRequestList requests =
                        new ADRequestList(new CardAdRefreshListener(cardAd, this, nextLoader));
                    requests.addAll(cardAd.buildAdList(this));
                    BannerAD loader = new BannerAD();
                    loader.load(this, requests, true);
                    nextLoader.element = loader;
                }
            } else {
                ADRequestList requests = new ADRequestList(new CardAdViewListener(cardAd));
                requests.addAll(cardAd.buildAdList(this));
                BannerAD loader = new BannerAD();
                loader.load(this, requests, true);
                cardAd.adLoader = loader;
            }
        }

        NewUserAdHelper newUserAdHelper = NewUserAdHelper.Companion.getInstance();
        boolean showing;
        // The welcome ad counts as showing while it is loading, or when the welcome-missed flag is
        // set and the ad is loaded and not expired. Only otherwise is the main full-screen ad
        // loaded.
        if (!newUserAdHelper.loading) {
            if (AdPrefs.Companion.getInstance().prefs.getBoolean("ad_welcome_missed", false)) {
                LogUtils.logDebug("NewUserFullScreenAdHelper",
                    "Welcome ad is loaded: " + newUserAdHelper.isLoaded());
                LogUtils.logDebug("NewUserFullScreenAdHelper",
                    "Welcome ad is expired: " + newUserAdHelper.isExpired(this));
                showing = newUserAdHelper.isLoaded() && !newUserAdHelper.isExpired(this);
            } else {
                showing = false;
            }
        } else {
            LogUtils.logDebug("NewUserFullScreenAdHelper", "Loading welcome ad.");
            showing = true;
        }
        if (!showing) {
            MainFullScreenAdHelper.Companion.getInstance().loadAdWithCfmInCam(this);
        }

        // Checked on each resume until the dialog has been shown, and only when both camera and
        // storage permissions are held.
        if (!consentShown && PermissionHandler.hasCameraPermission(this) && PermissionHandler.hasStoragePermission(this)) {
            LogUtils.logDebug("PromoterHelper", "showConsentDialog: " + PrefsHelper.getConsentMode(this));
            LogUtils.logDebug("PromoterHelper", "showConsentDialog: " + PrefsHelper.getConsentStatus(this));
            final String privacyText = "\"" + getString(R.string.privacy_policy) + "\"";
            boolean shown = false;
            try {
                // The dialog appears only when the consent mode is 0 and the status is UNKNOWN.
                // Any throwable is logged and treated as not shown, so the check repeats on the
                // next resume.
                if (PrefsHelper.getConsentMode(this) == 0
                    && PrefsHelper.getConsentStatus(this) == ConsentStatus.UNKNOWN) {
                    final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                    alertDialog.show();
                    LayoutInflater inflater = LayoutInflater.from(this);
                    final View consentDialog = inflater.inflate(
                        R.layout.ad_dialog_consent_dark,
                        null);
                    alertDialog.getWindow().setContentView(consentDialog);
                    alertDialog.getWindow().setBackgroundDrawableResource(R.color.ad_color_transparent);
                    TextView consentTip = consentDialog.findViewById(R.id.ad_consent_tip);
                    // Each "#" in the tip string is replaced with the quoted privacy-policy title.
                    consentTip.setText(getString(R.string.ad_consent_tip).replace("#", privacyText));
                    int basicTextSize = 14;
                    // Dividing by fontScale cancels the user's font scaling. Example: with
                    // fontScale 1.3 the size becomes about 10.77 sp, which renders at roughly 14
                    // sp.
                    consentTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, basicTextSize / getResources().getConfiguration().fontScale);
                    Button confirmBtn = consentDialog.findViewById(R.id.ad_consent_continue_btn);
                    confirmBtn.setOnClickListener(
                        new PersonalizedClickListener(this, alertDialog)
                    );
                    alertDialog.setOnCancelListener(
                        new PersonalizedCancelListener(this));
                    alertDialog.setCancelable(true);
                    // The dialog can be dismissed with back, which goes to the cancel listener,
                    // but not by touching outside it.
                    alertDialog.setCanceledOnTouchOutside(false);
                    EventLogger.getInstance().log(this, "Consent:show dialog");
                    shown = true;
                }
            } catch (Throwable e) {
                EventLogger.getInstance().logError(this, e);
            }
            if (!shown) {
                EventLogger.getInstance().log(this, "Consent: Do not show dialog");
            }
            consentShown = shown;
        }

        RatePrefs ratePrefs = CameraUtils.createHelper(this);
        // Once consent was shown, the thanks flag is cleared without showing the dialog. Because
        // consentShown stays true, this holds on every later resume. Otherwise a pending thanks
        // dialog is shown once, with its flag cleared first.
        if (consentShown) {
            ratePrefs.setShowThanksForGood(false);
        } else {
            boolean showThanks = ratePrefs.prefs.getBoolean("show_thanks_for_good_dialog", false);
            if (showThanks) {
                ratePrefs.setShowThanksForGood(false);
                new ThanksDialog().show(this);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        LogUtils.logDebug(TAG, "onConfigurationChanged()");
        super.onConfigurationChanged(config);
        if (this.currentModule != null) {
            // Configuration changes reach the module after the framework has applied them.
            this.currentModule.onConfigurationChanged(config);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The module sees each touch first. The framework dispatch runs only when there is no
        // module or the module returns false.
        return (this.currentModule != null && this.currentModule.dispatchTouchEvent(ev))
            || super.dispatchTouchEvent(ev);
    }

}
