/*
 * Checks, requests and follows up runtime permissions for camera, storage, microphone and location
 * on behalf of one activity. Request methods choose between a rationale dialog, a settings guide
 * dialog and the system prompt, using request codes 0 to 3. handleRequestResult takes results for
 * the same codes: it records per-permission denial flags, notifies the listener on a grant and
 * shows rationale or guide dialogs on a denial. Static helpers wrap ContextCompat, with an extra
 * app-ops check in strict mode, and user actions are reported as analytics events.
 */
package app.camera;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pridenix.camerax.max.R;

import java.util.Locale;

import app.analytics.AnalyticsHelper;
import app.image.CommonUtils;
import app.permission.dialog.PermissionExplainDialog;
import app.permission.dialog.PermissionGuideDialog;
import app.permission.dialog.SinglePermissionGuideDialog;
import app.permission.dialog.PermissionInfoDialog;
import app.lifecycle.SpUtils;
import app.lifecycle.log.LogUtils;
import app.log.util.StringUtils;

public class PermissionHandler {
    private static final String TAG = "PermissionHandler";

    /**
     * Host for every permission request, rationale query and dialog in this class.
     */
    public final Activity activity;

    /**
     * Set when a camera or storage result is denied and never reset here. The next request for
     * that permission then shows the guide dialog instead of prompting, unless a rationale is due
     * first.
     */
    public boolean cameraPermanentlyDenied;
    public boolean storagePermanentlyDenied;
    /**
     * Set on every audio or location denial and read only by handleRequestResult. The guide dialog
     * appears on a denial with no rationale due only if an earlier denial already set the flag.
     */
    public boolean audioPermanentlyDenied;
    public boolean locationPermanentlyDenied;

    /**
     * When true, the next audio or location rationale call clears the flag and shows nothing.
     */
    public boolean audioRationaleDismissed;
    public boolean locationRationaleDismissed;

    public PermissionListener listener;
    /**
     * Keeps the last camera or storage rationale dialog so it can be dismissed before a new one
     * replaces it.
     */
    public PermissionExplainDialog rationaleDialog;

    public PermissionHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Called from handleRequestResult on grants; the call is skipped while listener is null.
     */
    public interface PermissionListener {
        void onAudioPermissionGranted();

        void onCameraPermissionGranted();

        void onLocationPermissionGranted();
    }

    /**
     * Without strictMode, or when the platform check already denies, the ContextCompat result is
     * returned unchanged. With strictMode and a grant, the app-ops mode is also checked for one
     * hard-coded manufacturer, and any mode other than MODE_ALLOWED gives false. An exception on
     * that path is logged and the grant stands.
     */
    public static boolean checkPermission(Context context, String permission, boolean strictMode) {
        LogUtils.logDebug(TAG, "permission=" + permission);
        boolean granted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        if (!granted || !strictMode) {
            StringUtils.logBoolean("granted=", granted, TAG);
            return granted;
        } else {
            try {
                // A manufacturer of "unknown" falls back to the brand; Locale.ENGLISH keeps the
                // lower-casing independent of the device language.
                String manufacturer = Build.MANUFACTURER;
                if (TextUtils.equals(manufacturer, "unknown")) {
                    manufacturer = Build.BRAND;
                }
                if (manufacturer != null) {
                    manufacturer = manufacturer.toLowerCase(Locale.ENGLISH);
                }
                LogUtils.logDebug(TAG, "manufacturer=" + manufacturer);
                // On Xiaomi devices the app ops state is consulted as well
                if ("xiaomi".equals(manufacturer)) {
                    // permissionToOp returns null for permissions with no app op, and the grant is
                    // then kept.
                    String op = AppOpsManager.permissionToOp(permission);
                    if (op != null) {
                        int mode = ((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).noteOp(op, android.os.Process.myUid(), context.getPackageName());
                        if (mode != AppOpsManager.MODE_ALLOWED) {
                            LogUtils.logDebug(TAG, "granted=" + false);
                            return false;
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.logException(TAG, "Exception when check permission in strict mode!", e, true);
            }
            LogUtils.logDebug(TAG, "granted=" + granted);
            return granted;
        }
    }

    /**
     * This form is strict, so camera and storage checks take the app-ops path, while audio and
     * location pass false.
     */
    public static boolean checkPermission(Context context, String permission) {
        return checkPermission(context, permission, true);
    }

    public static boolean hasCameraPermission(Context context) {
        return checkPermission(context, Manifest.permission.CAMERA);
    }

    /**
     * When true, either coarse or fine location is enough; when false, both must be granted. Each
     * check is non-strict.
     */
    public static boolean hasLocationPermission(Context context, boolean eitherCoarseOrFine) {
        if (eitherCoarseOrFine) {
            return checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION, false)
                    || checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION, false);
        } else {
            return checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION, false)
                    && checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION, false);
        }
    }

    /**
     * When isAtLeastQ holds, read access alone counts as storage permission; otherwise write
     * access is required.
     */
    public static boolean hasStoragePermission(Context context) {
        if (CommonUtils.isAtLeastQ()) {
            return hasReadStoragePermission(context);
        }
        return checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean hasReadStoragePermission(Context context) {
        return checkPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean hasAudioPermission(Context context) {
        return checkPermission(context, Manifest.permission.RECORD_AUDIO, false);
    }

    /**
     * Opens this app's details page in system settings. FLAG_ACTIVITY_NEW_TASK lets a non-activity
     * context start it.
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);

        context.startActivity(intent);
    }

    /**
     * Only grantResults[0] is read, and an empty array counts as a denial. For location this is
     * the fine-location result, because fine comes first in requestLocationPermission's array.
     */
    public void handleRequestResult(int requestCode, int[] grantResults) {
        StringUtils.logInt("onRequestPermissionsResult: requestCode ", requestCode, TAG);
        boolean granted;
        switch (requestCode) {
            case 0: // camera
                granted = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
                if (granted) {
                    LogUtils.logDebug(TAG, "camera permission granted");
                    logEvent("Camera", "_allow");
                    if (this.listener != null) {
                        this.listener.onCameraPermissionGranted();
                    }
                } else {
                    LogUtils.logDebug(TAG, "camera permission denied");
                    this.cameraPermanentlyDenied = true;
                }
                break;

            case 1: // storage
                // Storage also counts as granted when, from Q on, read access is already held,
                // whatever the result array says.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        || (CommonUtils.isAtLeastQ() && hasReadStoragePermission(this.activity))) {
                    LogUtils.logDebug(TAG, "storage permission granted");
                    logEvent("Storage", "_allow");
                    if (this.listener != null) {
                        this.listener.onCameraPermissionGranted();
                    }
                } else {
                    LogUtils.logDebug(TAG, "storage permission denied");
                    this.storagePermanentlyDenied = true;
                }
                break;
            case 2: // record audio
                granted = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
                if (granted) {
                    LogUtils.logDebug(TAG, "record audio permission granted");
                    logEvent("Microphone", "_allow");
                    if (this.listener != null) {
                        this.listener.onAudioPermissionGranted();
                    }
                } else {
                    LogUtils.logDebug(TAG, "record audio permission denied");
                    // A rationale is preferred while the system still allows one. Otherwise the
                    // guide appears only if the flag was already set. Example: the first denial
                    // with no rationale shows nothing and sets the flag, and the second shows the
                    // guide.
                    if (this.activity.shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                        logEvent("Microphone", "_deny");
                        showRequestPermissionRationale(requestCode);
                    } else if (this.audioPermanentlyDenied) {
                        logEvent("Microphone", "_dontask");
                        new SinglePermissionGuideDialog(this.activity,
                                R.drawable.ic_permission_audio,
                                R.string.permission_guide_title_audio,
                                R.dimen.sp_18,
                                R.string.permission_guide_content_audio,
                                "Microphone");
                    }
                    this.audioPermanentlyDenied = true;
                }
                break;
            case 3: // location
                granted = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
                if (granted) {
                    LogUtils.logDebug(TAG, "location permission granted");
                    logEvent("Location", "_allow");
                    if (this.listener != null) {
                        this.listener.onLocationPermissionGranted();
                    }
                } else {
                    LogUtils.logDebug(TAG, "location permission denied");
                    // A rationale due for either location permission is enough to show it.
                    if (this.activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
                            || this.activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        logEvent("Location", "_deny");
                        showRequestPermissionRationale(requestCode);
                    } else if (this.locationPermanentlyDenied) {
                        logEvent("Location", "_dontask");
                        new SinglePermissionGuideDialog(this.activity,
                                R.drawable.ic_permission_location,
                                R.string.pg_permission_dialog_title,
                                R.dimen.sp_24,
                                R.string.guide_location_permission_des,
                                "Location");
                    }
                    this.locationPermanentlyDenied = true;
                    LogUtils.logDebug(TAG, "location permission not available, so switch location off");
                    // Any location denial also stores false under the preference_location key.
                    SpUtils.getDefault().putBoolean("preference_location", false, false);
                }
                break;
            default:
                LogUtils.reportError(TAG, "unknown requestCode " + requestCode, false);
        }
    }

    /**
     * Checks run in order: the rationale if one is due, then the guide once a denial was recorded,
     * else the system prompt with code 0. If the prompt cannot start, the guide is shown instead.
     */
    public void requestCameraPermission() {
        LogUtils.logDebug(TAG, "requestCameraPermission");
        if (this.activity.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            logEvent("Camera", "_deny");
            showRequestPermissionRationale(0);
        } else if (this.cameraPermanentlyDenied) {
            logEvent("Camera", "_dontask");
            showPermissionGuideDialog();
        } else {
            LogUtils.logDebug(TAG, "requesting camera permission...");
            try {
                ActivityCompat.requestPermissions(this.activity, new String[]{Manifest.permission.CAMERA}, 0);
            } catch (ActivityNotFoundException e) {
                LogUtils.logException(TAG, "Exception when requestCameraPermission!", e, true);
                showPermissionGuideDialog();
            }
        }
    }

    /**
     * Does nothing once the activity is finishing or destroyed. The cast requires the activity to
     * be an AppCompatActivity.
     */
    public final void showPermissionGuideDialog() {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            FragmentManager fm = ((AppCompatActivity) activity).getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            // An existing fragment under the tag is shown rather than a second copy added.
            // commitAllowingStateLoss avoids the exception a plain commit throws after state is
            // saved.
            Fragment prev = fm.findFragmentByTag("PermissionGuide1Dialog");
            if (prev != null) {
                fragmentTransaction.show(prev);
            } else {
                fragmentTransaction.add(new PermissionGuideDialog(), "PermissionGuide1Dialog");
            }
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Returns early, reporting an error, when read access is already held from Q on. Otherwise it
     * follows the camera request's rationale, guide, prompt order with code 1; the rationale check
     * uses the write permission.
     */
    public void requestStoragePermission() {
        LogUtils.logDebug(TAG, "requestStoragePermission");
        if (CommonUtils.isAtLeastQ() && hasReadStoragePermission(this.activity)) {
            LogUtils.reportError(TAG, "shouldn't be requesting permissions for scoped storage!", false);
            return;
        }
        if (this.activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            logEvent("Storage", "_deny");
            showRequestPermissionRationale(1);
        } else if (this.storagePermanentlyDenied) {
            logEvent("Storage", "_dontask");
            showPermissionGuideDialog();
        } else {
            LogUtils.logDebug(TAG, "requesting storage permission...");
            try {
                // The requested permission matches what hasStoragePermission checks on each side
                // of Q.
                String permission = CommonUtils.isAtLeastQ() ?
                        Manifest.permission.READ_EXTERNAL_STORAGE
                        : Manifest.permission.WRITE_EXTERNAL_STORAGE;
                ActivityCompat.requestPermissions(this.activity, new String[]{permission}, 1);
            } catch (ActivityNotFoundException e) {
                LogUtils.logException(TAG, "Exception when requestStoragePermission!", e, true);
                showPermissionGuideDialog();
            }
        }
    }

    /**
     * Goes straight to the system prompt with code 2; audio rationale and guide dialogs are
     * handled only when the result arrives.
     */
    public void requestRecordAudioPermission() {
        LogUtils.logDebug(TAG, "requestRecordAudioPermission");
        LogUtils.logDebug(TAG, "requesting record audio permission...");
        ActivityCompat.requestPermissions(this.activity, new String[]{Manifest.permission.RECORD_AUDIO}, 2);
    }

    /**
     * Both location permissions go in one prompt with code 3, fine first.
     */
    public void requestLocationPermission() {
        LogUtils.logDebug(TAG, "requestLocationPermission");
        LogUtils.logDebug(TAG, "requesting location permissions...");
        ActivityCompat.requestPermissions(this.activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                3);

    }

    /**
     * Camera and storage first dismiss any open rationale dialog, so only one is on screen, then
     * show a new one whose listener gets this handler and the code. Audio and location log a show
     * event and build an info dialog instead, unless their dismissed flag is set.
     */
    public final void showRequestPermissionRationale(int permissionCode) {
        StringUtils.logInt("showRequestPermissionRational: ", permissionCode, TAG);
        switch (permissionCode) {
            case 0: // camera
                LogUtils.logDebug(TAG, "display rationale for camera permission");
                if (this.rationaleDialog != null) {
                    if (this.rationaleDialog.dialog != null) {
                        this.rationaleDialog.dialog.dismiss();
                    }
                    this.rationaleDialog = null;
                }
                this.rationaleDialog = new PermissionExplainDialog(this.activity,
                        new CameraPermissionListener(this, permissionCode));
                this.rationaleDialog.show();
                break;
            case 1: // storage
                LogUtils.logDebug(TAG, "display rationale for storage permission");
                if (this.rationaleDialog != null) {
                    if (this.rationaleDialog.dialog != null) {
                        this.rationaleDialog.dialog.dismiss();
                    }
                    this.rationaleDialog = null;
                }
                this.rationaleDialog = new PermissionExplainDialog(this.activity,
                        new StoragePermissionListener(this, permissionCode));
                this.rationaleDialog.show();
                break;
            case 2: // record audio
                LogUtils.logDebug(TAG, "display rationale for record audio permission");
                // The flag is cleared here, so only one rationale is skipped and the next call
                // shows the dialog again.
                if (this.audioRationaleDismissed) {
                    this.audioRationaleDismissed = false;
                    return;
                }
                AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, "Permissions", "PerRequire_show", "Microphone_show", null, 0L, 24);
                new PermissionInfoDialog(this.activity,
                        R.drawable.ic_permission_audio,
                        null,
                        R.string.voice_capture_microphone_permission,
                        new RecordAudioPermissionListener(this, permissionCode));
                break;
            case 3: // location
                LogUtils.logDebug(TAG, "display rationale for location permission");
                if (this.locationRationaleDismissed) {
                    this.locationRationaleDismissed = false;
                    return;
                }
                AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, "Permissions", "PerRequire_show", "Location_show", null, 0L, 24);
                new PermissionInfoDialog(this.activity,
                        R.drawable.ic_permission_location,
                        null,
                        R.string.need_location_permission_des,
                        new LocationPermissionListener(this, permissionCode));
                break;
            default:
                LogUtils.reportError(TAG, "showRequestPermissionRational unknown permission_code: " + permissionCode, false);
        }
    }

    // Reports "PerRequire<action>_click" with the label "<permission><action>"
    private static void logEvent(String permission, String action) {
        // Example: logEvent("Storage", "_deny") reports the event name "PerRequire_deny_click".
        AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, "Permissions", "PerRequire" + action + "_click", StringUtils.concatTwo(permission, action), null, 0L, 24);
    }
}
