/*
 * Turns a tapped settings row into its action. Rows are identified by view ids for the camera-size
 * rows and by string resource ids for the rest. Each case does one of these: flips a preference
 * and logs the new state to analytics, opens a list or option dialog bound to a preference key
 * with a default and a result listener, starts another activity, or asks for a permission before
 * acting. The two photo-size cases leave the switch and share the size-dialog call at its end;
 * every other case, including unknown ids, returns inside it. All state lives on the activity:
 * camera id lists, the lazily created permission handler and the remove-ads request code.
 */
package app.settings.listener;

import android.content.Intent;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pridenix.camerax.max.R;
import com.pridenix.camerax.max.settings.activity.DebugCamera14Activity;
import com.pridenix.camerax.max.settings.activity.MainSettingCamera14Activity;

import java.util.List;

import app.analytics.AnalyticsHelper;
import app.camera.PermissionHandler;
import app.consent.AdSettings;
import app.lifecycle.SpUtils;
import app.lifecycle.log.LogUtils;
import app.log.util.StringUtils;
import m.b.rate.RateDialogManager;
import app.settings.adapter.SettingsAdapter;
import app.ui.storage.SaveRouteGuideDialog;
import app.ui.tips.ConfirmDialog;
import app.ui.tips.LanguageDialog;
import app.ui.tips.OnValueSetListener;
import app.ui.tips.SingleChoiceDialog;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import lib.produce.ad.activity.RemoveAdsCamera14Activity;
import lib.produce.ad.debug.DebugAdCamera14Activity;
import lib.produce.feedback.activity.FeedbackCamera14Activity;
import ltd.sd.common.core.activity.PolicyActivity;
import promoter.sdk.core.consent.PrefsHelper;
import promoter.sdk.core.event.EventLogger;

public final class SettingItemListener implements SettingsAdapter.ActionListener {
    /**
     * The settings screen that owns the dialogs, preference helpers, permission handler and camera
     * id lists that every branch uses.
     */
    public final MainSettingCamera14Activity activity;

    /**
     * Unknown ids fall to the default branch and do nothing.
     */
    public final void onSettingSelected(int settingId) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // The four locals are assigned only in the size cases. The photo pair is read after the
        // switch; the video pair is used inside its own cases.
        List<Integer> videoSizes;
        OnValueSetListener videoListener;
        List<Integer> photoSizes;
        OnValueSetListener photoListener;
        switch (settingId) {
            // Uses break instead of return, so control reaches the shared showPhotoSizeDialog call
            // after the switch with the back camera ids and listener chosen here.
            case R.id.back_camera_photo_size:
                photoSizes = activity.backCameraIds;
                photoListener = BackPhotoSizeListener.INSTANCE;
                break;
            // Video sizes are shown straight away and the method returns, so the photo dialog
            // after the switch is skipped.
            case R.id.back_camera_video_size:
                videoSizes = activity.backCameraIds;
                videoListener = BackVideoSizeListener.INSTANCE;
                activity.showVideoSizeDialog(videoSizes, videoListener);
                return;
            case R.id.front_camera_photo_size:
                // Same path as the back-camera photo row, but with the front camera ids and
                // listener.
                photoSizes = activity.frontCameraIds;
                photoListener = FrontPhotoSizeListener.INSTANCE;
                break;
            case R.id.front_camera_video_size:
                videoSizes = activity.frontCameraIds;
                videoListener = FrontVideoSizeListener.INSTANCE;
                activity.showVideoSizeDialog(videoSizes, videoListener);
                return;
            case R.string.change_language_title:
                // The dialog gets a RefreshClickListener bound to this activity.
                new LanguageDialog(activity, new RefreshClickListener(activity));
                return;
            case R.string.debug:
                activity.startActivity(new Intent(activity, DebugCamera14Activity.class));
                return;
            case R.string.debug_ad:
                Intrinsics.checkNotNullParameter(activity, "context");
                activity.startActivity(new Intent(activity, DebugAdCamera14Activity.class));
                return;
            case R.string.feedback_or_suggestion:
                AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, "Settings", "Setting_feedback_click", null, null, 0, 28);
                FeedbackCamera14Activity.Companion.start(activity, 0);
                return;
            case R.string.hd_camera_audio_control_sensitivity: {
                AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, "Settings", "settings_audiolevel_click", null, null, 0, 28);
                // The entries at positions 0, 3 and 6 get the low, default and high suffixes, so
                // the array needs at least seven items or the assignments below throw
                // ArrayIndexOutOfBoundsException.
                String[] entries = activity.getResources().getStringArray(R.array.preference_audio_noise_control_sensitivity_entries);
                Intrinsics.checkNotNullExpressionValue(entries, "resources.getStringArray\u2026trol_sensitivity_entries)");
                entries[0] = entries[0] + " " + activity.getString(R.string.hd_camera_sensitivity_low);
                entries[3] = entries[3] + " " + activity.getString(R.string.hd_camera_sensitivity_default);
                entries[6] = entries[6] + " " + activity.getString(R.string.hd_camera_sensitivity_high);
                // The suffixed labels are shown, while the stored value comes from the matching
                // values array, with "0" used when the key is unset.
                activity.showOptionDialog(R.string.hd_camera_audio_control_sensitivity, entries, R.array.preference_audio_noise_control_sensitivity_values, "preference_audio_noise_control_sensitivity", "0", AudioLevelListener.INSTANCE);
                return;
            }
            case R.string.mirror_image_camera: {
                // Unlike the other toggles, the logged state is the negation of what
                // togglePreference returns for this key pair.
                boolean mirrored = !activity.togglePreference("preference_front_camera_mirror", "preference_front_camera_mirror_no", "preference_front_camera_mirror_photo");
                AnalyticsHelper analytics = AnalyticsHelper.INSTANCE;
                AnalyticsHelper.logFirstLevelEventWithDefaults(analytics, "Settings", "Setting_MirrorCamera_Click", StringUtils.appendFormatted(analytics, mirrored, StringUtils.newBuilder("MirrorCamera")), null, 0, 24);
                return;
            }
            case R.string.preference_stamp: {
                boolean enabled = activity.togglePreference("preference_stamp", "preference_stamp_yes", "preference_stamp_no");
                AnalyticsHelper analytics = AnalyticsHelper.INSTANCE;
                AnalyticsHelper.logFirstLevelEventWithDefaults(analytics, "Settings", "Setting_StampPhoto_click", StringUtils.appendFormatted(analytics, enabled, StringUtils.newBuilder("StampPhoto")), null, 0, 24);
                return;
            }
            case R.string.privacy_policy: {
                // Logs the consent code and consent text before the policy screen opens.
                LogUtils.logDebug("PromoterHelper", StringUtils.newBuilder("openPolicy: ").append(PrefsHelper.getConsentCode(activity)).toString());
                LogUtils.logDebug("PromoterHelper", "openPolicy: " + PrefsHelper.getConsentText(activity));
                String title = activity.getString(R.string.privacy_policy);
                int highlightColor = ContextCompat.getColor(activity, R.color.black_000);
                Intent intent = new Intent(activity, PolicyActivity.class);
                // The url extra is a fixed address followed by the language parameter from
                // AdSettings.
                intent.putExtra("url",
                        (PrefsHelper.getConsentCode(activity) == 0 ? new StringBuilder() : new StringBuilder())
                        .append("https://privacy.example/eu_privacypolicy.html").append(AdSettings.getLanguageParam(activity))
                        .toString());
                intent.putExtra("color", highlightColor);
                intent.putExtra("email", "support@app.example");
                intent.putExtra("title", title);
                intent.putExtra("dark", false);
                activity.startActivity(intent);
                // The consent event is logged only after the activity launch has been requested.
                EventLogger.getInstance().log(activity, "Consent: open Policy Activity");
                return;
            }
            case R.string.rate_us: {
                AnalyticsHelper analytics = AnalyticsHelper.INSTANCE;
                AnalyticsHelper.logFirstLevelEventWithDefaults(analytics, "Settings", "Setting_RateUs_Click", null, null, 0, 28);
                AnalyticsHelper.logFirstLevelEventWithDefaults(analytics, "Rate_Feedback_AD", "RateUs_show", null, null, 0, 28);
                RateDialogManager.instance.showRateDialog(activity, true, false, false);
                return;
            }
            case R.string.remove_ad:
                // The outcome comes back to the activity's onActivityResult tagged with
                // removeAdsRequestCode, so the code must stay unique among its requests.
                activity.startActivityForResult(new Intent(activity, RemoveAdsCamera14Activity.class), activity.removeAdsRequestCode);
                return;
            case R.string.restore_default_settings:
                // Confirming the dialog is handled by RestoreDefaultsDialogListener for this
                // activity.
                new ConfirmDialog(activity, R.string.restore_default_settings, R.string.restore_default_settings_message, 0, new RestoreDefaultsDialogListener(activity), 0, null, 104);
                return;
            case R.string.save_location:
                // Leaves the fragment manager alone on an activity that is finishing or destroyed,
                // where a transaction commit may be rejected.
                if (!(activity.isFinishing() || activity.isDestroyed())) {
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    Intrinsics.checkNotNullExpressionValue(fragmentManager, "supportFragmentManager");
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    Intrinsics.checkNotNullExpressionValue(transaction, "supportFragmentManager.beginTransaction()");
                    // Looking up by tag makes the row a toggle: an attached guide dialog is
                    // removed, otherwise a new one is added. Both paths use the same tag, so this
                    // path attaches at most one guide.
                    Fragment guide = fragmentManager.findFragmentByTag("SaveRouteGuideDialog");
                    if (guide != null) {
                        transaction.remove(guide);
                    } else {
                        transaction.add(new SaveRouteGuideDialog(), "SaveRouteGuideDialog");
                    }
                    transaction.commit();
                }
                return;
            case R.string.setting_audio_control_options: {
                // With audio permission already held, the options open directly and nothing is
                // requested.
                if (PermissionHandler.hasAudioPermission(activity)) {
                    activity.openAudioControlOptions();
                    return;
                }
                // The handler is created once and kept on the activity, so later permission
                // requests reuse it.
                if (activity.permissionHandler == null) {
                    activity.permissionHandler = new PermissionHandler(activity);
                }
                PermissionHandler permissionHandler = activity.permissionHandler;
                if (permissionHandler != null) {
                    // The listener is set before the request so the grant result reaches
                    // AudioPermissionGrantListener, which replaces any listener left from an
                    // earlier request.
                    permissionHandler.listener = new AudioPermissionGrantListener(activity);
                }
                if (permissionHandler != null) {
                    permissionHandler.requestRecordAudioPermission();
                }
                return;
            }
            case R.string.setting_datestamp_format:
                // The date format is read from and written to preference_stamp_dateformat, and a
                // pick is passed to PreviewRefreshListener.
                activity.showListDialog(R.string.setting_datestamp_format, R.array.preference_stamp_dateformat_entries, R.array.preference_stamp_dateformat_values, "preference_stamp_dateformat", "preference_stamp_dateformat_default", new PreviewRefreshListener(activity));
                return;
            case R.string.setting_focus_sound: {
                // The boolean argument is the default used when the key is unset. The returned
                // state is appended to the analytics label.
                boolean enabled = activity.toggleBooleanPreference("preference_focus_sound", false);
                AnalyticsHelper analytics = AnalyticsHelper.INSTANCE;
                AnalyticsHelper.logFirstLevelEventWithDefaults(analytics, "Settings", "Setting_FocusSound_click", StringUtils.appendFormatted(analytics, enabled, StringUtils.newBuilder("FocusSound")), null, 0, 24);
                return;
            }
            case R.string.setting_gpsstamp_format:
                // Works like the date-format row, but with the full GPS entries and a
                // SettingsRefreshListener.
                activity.showListDialog(R.string.setting_gpsstamp_format, R.array.preference_stamp_gpsformat_entries_full, R.array.preference_stamp_gpsformat_values, "preference_stamp_gpsformat", "preference_stamp_gpsformat_default", new SettingsRefreshListener(activity));
                return;
            case R.string.setting_hd_preview: {
                boolean enabled = activity.toggleBooleanPreference("preference_max_brightness", true);
                AnalyticsHelper analytics = AnalyticsHelper.INSTANCE;
                AnalyticsHelper.logFirstLevelEventWithDefaults(analytics, "Settings", "Setting_HDPreview_click", StringUtils.appendFormatted(analytics, enabled, StringUtils.newBuilder("HDPreview")), null, 0, 24);
                return;
            }
            case R.string.setting_preview_after_shooting: {
                boolean enabled = activity.toggleBooleanPreference("preference_pause_preview", false);
                AnalyticsHelper analytics = AnalyticsHelper.INSTANCE;
                AnalyticsHelper.logFirstLevelEventWithDefaults(analytics, "Settings", "Setting_PreviewShooting_click", StringUtils.appendFormatted(analytics, enabled, StringUtils.newBuilder("PreviewShoot")), null, 0, 24);
                return;
            }
            case R.string.setting_record_photo_location: {
                // Toggles with no request when location recording is already on, so switching it
                // off never needs permission, or when location permission is already held.
                if ((SpUtils.getDefault().prefs.getBoolean("preference_location", false) || PermissionHandler.hasLocationPermission(activity, false))) {
                    activity.toggleRecordLocation();
                    return;
                }
                if (activity.permissionHandler == null) {
                    activity.permissionHandler = new PermissionHandler(activity);
                }
                PermissionHandler permissionHandler = activity.permissionHandler;
                if (permissionHandler != null) {
                    // LocationPermissionGrantListener receives the outcome of this location request.
                    permissionHandler.listener = new LocationPermissionGrantListener(activity);
                }
                if (permissionHandler != null) {
                    permissionHandler.requestLocationPermission();
                }
                return;
            }
            case R.string.setting_repeat:
                // Burst count defaults to "1" when the key is unset.
                activity.showListDialog(R.string.setting_repeat, R.array.preference_burst_mode_entries, R.array.preference_burst_mode_values, "preference_burst_mode", "1", BurstShootListener.INSTANCE);
                return;
            case R.string.setting_repeat_mode_interval:
                activity.showListDialog(R.string.setting_repeat_mode_interval, R.array.preference_burst_interval_entries, R.array.preference_burst_interval_values, "preference_burst_interval", "0", BurstIntervalListener.INSTANCE);
                return;
            case R.string.setting_shutter_sound: {
                boolean enabled = activity.toggleBooleanPreference("preference_shutter_sound", true);
                AnalyticsHelper analytics = AnalyticsHelper.INSTANCE;
                AnalyticsHelper.logFirstLevelEventWithDefaults(analytics, "Settings", "Setting_ShutterSound_click", StringUtils.appendFormatted(analytics, enabled, StringUtils.newBuilder("ShutterSound")), null, 0, 24);
                return;
            }
            case R.string.setting_timer_beep: {
                boolean enabled = activity.toggleBooleanPreference("preference_timer_beep", true);
                AnalyticsHelper analytics = AnalyticsHelper.INSTANCE;
                AnalyticsHelper.logFirstLevelEventWithDefaults(analytics, "Settings", "Setting_TimerBeep_click", StringUtils.appendFormatted(analytics, enabled, StringUtils.newBuilder("TimerBeep")), null, 0, 24);
                return;
            }
            case R.string.setting_timestamp_format: {
                // The labels are built in code in this fixed order: reset, 12-hour, 24-hour, none.
                // They must stay index-aligned with the values array, because
                // TimeFormatPickListener receives both.
                String[] labels = {activity.getResources().getString(R.string.reset_to_default), activity.getResources().getString(R.string.x_hour_time, "12"), activity.getResources().getString(R.string.x_hour_time, "24"), activity.getResources().getString(R.string.none)};
                String[] values = activity.getResources().getStringArray(R.array.preference_stamp_timeformat_values);
                Intrinsics.checkNotNullExpressionValue(values, "resources.getStringArray\u2026_stamp_timeformat_values)");
                // The index of the stored value preselects a row; a stored value not in the array
                // gives -1, which is passed on as the current choice.
                int current = ArraysKt.indexOf(values, SpUtils.getDefault().prefs.getString("preference_stamp_timeformat", "preference_stamp_timeformat_default"));
                new SingleChoiceDialog(activity, R.string.setting_timestamp_format, labels, current, new TimeFormatPickListener(values, labels, activity));
                return;
            }
            case R.string.setting_touch_to_shoot: {
                // Touch capture switches between the "single" and "none" values.
                boolean enabled = activity.togglePreference("preference_touch_capture", "single", "none");
                AnalyticsHelper analytics = AnalyticsHelper.INSTANCE;
                AnalyticsHelper.logFirstLevelEventWithDefaults(analytics, "Settings", "Setting_Touch_click", StringUtils.appendFormatted(analytics, enabled, StringUtils.newBuilder("Touch")), null, 0, 24);
                return;
            }
            case R.string.setting_volume_key_options:
                // Volume keys default to "volume_take_photo" when the key is unset.
                activity.showListDialog(R.string.setting_volume_key_options, R.array.preference_volume_keys_entries_full, R.array.preference_volume_keys_values, "preference_volume_keys", "volume_take_photo", VolumeOptionsListener.INSTANCE);
                return;
            case R.string.timer:
                // Same call shape as the burst interval row, with the same "0" default.
                activity.showListDialog(R.string.timer, R.array.preference_timer_entries, R.array.preference_timer_values, "preference_timer", "0", TimerOptionListener.INSTANCE);
                return;
            default:
                return;
        }
        // Reached only from the two photo-size cases, which are the only places that assign
        // photoSizes and photoListener.
        activity.showPhotoSizeDialog(photoSizes, photoListener);
    }

    public SettingItemListener(MainSettingCamera14Activity activity) {
        this.activity = activity;
    }
}
