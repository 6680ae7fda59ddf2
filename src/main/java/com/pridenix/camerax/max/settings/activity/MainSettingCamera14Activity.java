/*
 * Builds the settings list from the default SpUtils prefs and opens pickers and toggles that write
 * back to them. The dialog and toggle methods store a choice and end in refreshSettings.
 * refreshSettings clears items, rebuilds every titled group from the current stored values, and
 * notifies the adapter. Results of the folder picker, the remove-ads flow and permission requests
 * come back through onActivityResult and onRequestPermissionsResult and also rebuild the list. The
 * camera id lists from the intent decide which size rows, and whether the video section, appear.
 */
package com.pridenix.camerax.max.settings.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.annotation.ArrayRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridenix.camerax.max.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.analytics.AnalyticsHelper;
import app.base.BaseActivity;
import app.camera.GalleryRepository;
import app.camera.PermissionHandler;
import app.camera.StampFormatter;
import app.core.CameraUtils;
import app.lifecycle.LocaleUtils;
import app.lifecycle.SpUtils;
import app.lifecycle.log.LogUtils;
import app.log.util.StringUtils;
import app.settings.adapter.SettingsAdapter;
import app.settings.listener.PreferencePickListener;
import app.settings.listener.OptionPickListener;
import app.settings.listener.ResolutionSelectListener;
import app.settings.listener.SettingItemListener;
import app.settings.listener.VideoQualityPickListener;
import app.settings.listener.WelcomeAdResultCallback;
import app.ads3.NewUserAdHelper;
import app.settings.model.SettingsItem;
import app.ui.tips.NumberPickerDialog;
import app.ui.tips.OnValueSetListener;
import app.ui.tips.SingleChoiceDialog;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Ref;

/**
 * The settings screen, started by the camera screen's settings button (SettingsClickListener,
 * request 18) with the back and front camera ids and face-detection support as extras. Each row
 * reaches SettingItemListener with its id (an R.string id, or an R.id for the four size rows). The
 * row values are read from the default SpUtils prefs every time the list is built, so the list
 * always shows what is stored.
 */
public final class MainSettingCamera14Activity extends BaseActivity {
    private static final String TAG = "MainSettingActivity";

    /**
     * Both lists stay empty unless the intent carries them; an empty list hides that camera's size
     * rows, and for the front list the mirror row as well.
     */
    public List<Integer> backCameraIds = new ArrayList<>();
    public List<Integer> frontCameraIds = new ArrayList<>();
    public boolean supportsFaceDetection;
    /**
     * Created by SettingItemListener on the first permission request; results are passed to it.
     */
    public PermissionHandler permissionHandler;
    /**
     * Request codes matched in onActivityResult to tell the remove-ads result from the
     * folder-picker result.
     */
    public int removeAdsRequestCode = 43;
    /**
     * The same code SaveRouteGuideDialog starts ACTION_OPEN_DOCUMENT_TREE with.
     */
    public int openTreeRequestCode = 42;

    /**
     * Cleared and refilled in place by every refreshSettings, after which the adapter is notified.
     */
    public final List<SettingsItem> items = new ArrayList<>();
    public SettingsAdapter adapter;
    /**
     * A date and time stamp made with the chosen formats, shown under the stamp row.
     */
    public String stampPreview = "";

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main_setting);
        Intent intent = getIntent();
        // A missing extra leaves the empty default list in place.
        ArrayList<Integer> backIds = intent.getIntegerArrayListExtra("back_camera_ids");
        if (backIds != null) {
            backCameraIds = backIds;
        }
        ArrayList<Integer> frontIds = intent.getIntegerArrayListExtra("front_camera_ids");
        if (frontIds != null) {
            frontCameraIds = frontIds;
        }
        supportsFaceDetection = intent.getBooleanExtra("supports_face_detection", false);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The adapter does not exist yet, so this call only sets stampPreview; the refreshSettings
        // after the adapter is set up builds the rows that show it.
        refreshPreview();
        RecyclerView recyclerView = findViewById(R.id.rv_settings);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SettingsAdapter(items, new SettingItemListener(this));
        recyclerView.setAdapter(adapter);
        // false because opening the screen is not a change the camera screen should react to.
        refreshSettings(false);
        // The settings entrance: a missed welcome ad, else the main full-screen ad (entrance 0).
        NewUserAdHelper.Companion.getInstance().showWelcomeAd(this, new WelcomeAdResultCallback(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == openTreeRequestCode) {
            // data is null when the picker is cancelled, so both a non-OK result and a missing uri
            // end here with nothing stored.
            Uri treeUri = data == null ? null : data.getData();
            if (resultCode != RESULT_OK || treeUri == null) {
                return;
            }
            // Keeps the folder grant across restarts; the camera saves there from now on.
            try {
                getContentResolver().takePersistableUriPermission(treeUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } catch (SecurityException e) {
                LogUtils.logException(TAG, "failed to persist SAF permission", e, false);
            }
            // saveLocationLabel reads both values, and shows the chosen folder only when the flag
            // and the tree uri are both set.
            SpUtils.getDefault().putString(GalleryRepository.SAF_TREE_KEY, treeUri.toString());
            SpUtils.getDefault().putBoolean("preference_using_saf", true, false);
            AnalyticsHelper analytics = AnalyticsHelper.INSTANCE;
            AnalyticsHelper.logFirstLevelEventWithDefaults(analytics, "Settings", "Setting_SaveLocation_click", StringUtils.appendFormatted(analytics, true, StringUtils.newBuilder("SaveLocation")), null, 0L, 24);
            // true marks the change for the camera screen via change_settings.
            refreshSettings(true);
        } else if (requestCode == removeAdsRequestCode) {
            // The remove-ads header and row go once the purchase is known.
            refreshSettings(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHandler != null) {
            permissionHandler.handleRequestResult(requestCode, grantResults);
        }
        // A location denial switches the location preference off.
        refreshSettings(false);
    }

    /**
     * Location permission came with the request made to switch location recording on.
     */
    public final void handleLocationPermissionGranted() {
        // The toggle only runs while the preference is off; toggling when it was already on would
        // switch it off.
        if (!SpUtils.getDefault().getBoolean("preference_location", false)) {
            toggleRecordLocation();
        }
    }

    /**
     * Microphone permission came with the request made to open the audio control options.
     */
    public final void handleAudioPermissionGranted() {
        openAudioControlOptions();
    }

    // region Dialogs

    /**
     * A wheel of the entries of a list preference; the picked entry's value is stored under key
     * (def when nothing is stored yet) and passed to listener.
     */
    public final void showListDialog(@StringRes int title, @ArrayRes int entriesRes, @ArrayRes int valuesRes, String key, String def, OnValueSetListener listener) {
        String[] entries = getResources().getStringArray(entriesRes);
        String[] values = getResources().getStringArray(valuesRes);
        // current is -1 when the stored value is not among the values.
        int current = ArraysKt.indexOf(values, SpUtils.getDefault().getString(key, def));
        new NumberPickerDialog(this, title, entries, current, new PreferencePickListener(values, entries, key, listener, this));
    }

    /**
     * Radio buttons of the given entries, which line up with the values array.
     */
    public final void showOptionDialog(@StringRes int title, String[] entries, @ArrayRes int valuesRes, String key, String def, OnValueSetListener listener) {
        String[] values = getResources().getStringArray(valuesRes);
        int current = ArraysKt.indexOf(values, SpUtils.getDefault().getString(key, def));
        new SingleChoiceDialog(this, title, entries, current, new OptionPickListener(values, entries, key, listener, this));
    }

    /**
     * The photo sizes of the first of cameraIds whose sizes the camera screen has stored
     * ("w h|w h|..." under CameraUtils.cameraAllResolutionsKey). Nothing is shown before the
     * camera has been opened once.
     */
    public final void showPhotoSizeDialog(List<Integer> cameraIds, OnValueSetListener listener) {
        SpUtils spUtils = SpUtils.getDefault();
        Ref.IntRef cameraId = new Ref.IntRef();
        // The id is held in an IntRef so that ResolutionSelectListener receives the same holder
        // used here.
        cameraId.element = firstCameraWithList(cameraIds, false);
        if (cameraId.element == -1) {
            LogUtils.logDebug(TAG, "no photo sizes stored for " + cameraIds);
            return;
        }
        // split takes a regex, so the pipe is escaped; "4000 3000|1920 1080" gives two entries. An
        // empty stored string is ruled out by firstCameraWithList.
        List<String> resolutions = Arrays.asList(spUtils.getString(CameraUtils.cameraAllResolutionsKey(cameraId.element), "").split("\\|"));
        String[] entries = new String[resolutions.size()];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = CameraUtils.resolutionToString(resolutions.get(i));
        }
        // current is -1 when neither the picked size nor the in-use size is in the stored list.
        int current = resolutions.indexOf(photoSize(cameraId.element));
        // The title is chosen by list identity, so only the frontCameraIds list object itself
        // gives the front title.
        int title = cameraIds == frontCameraIds ? R.string.front_camera_photo_size : R.string.back_camera_photo_size;
        new SingleChoiceDialog(this, title, entries, current, new ResolutionSelectListener(resolutions, entries, spUtils, cameraId, listener, this));
    }

    /**
     * The video qualities of the first of cameraIds whose qualities the camera screen has stored
     * ("q|q|..." under CameraUtils.videoAllQualitiesKey, each a CameraUtils.getCamcorderProfile
     * string).
     */
    public final void showVideoSizeDialog(List<Integer> cameraIds, OnValueSetListener listener) {
        SpUtils spUtils = SpUtils.getDefault();
        Ref.IntRef cameraId = new Ref.IntRef();
        cameraId.element = firstCameraWithList(cameraIds, true);
        if (cameraId.element == -1) {
            LogUtils.logDebug(TAG, "no video qualities stored for " + cameraIds);
            return;
        }
        // Same parsing as the photo sizes, with one entry per stored quality string.
        List<String> qualities = Arrays.asList(spUtils.getString(CameraUtils.videoAllQualitiesKey(cameraId.element), "").split("\\|"));
        String[] entries = new String[qualities.size()];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = CameraUtils.getProfileLabel(cameraId.element, qualities.get(i));
        }
        int current = qualities.indexOf(spUtils.getString(CameraUtils.videoQualityKey(cameraId.element), ""));
        int title = cameraIds == frontCameraIds ? R.string.front_camera_video_size : R.string.back_camera_video_size;
        new SingleChoiceDialog(this, title, entries, current, new VideoQualityPickListener(qualities, entries, spUtils, cameraId, listener, this));
    }

    /**
     * Voice capture on ("noise": a loud sound takes a photo) or off ("none").
     */
    public final void openAudioControlOptions() {
        String[] entries = {getString(R.string.off), getString(R.string.on)};
        String[] values = {"none", "noise"};
        // An unset preference counts as "none", which preselects Off.
        int current = ArraysKt.indexOf(values, SpUtils.getDefault().getString("preference_audio_control", "none"));
        new SingleChoiceDialog(this, R.string.setting_audio_control_options, entries, current, new OptionPickListener(values, entries, "preference_audio_control", null, this));
    }

    // endregion

    // region Toggles

    /**
     * Stores onValue when the stored value (offValue when unset) is not onValue, otherwise
     * offValue. Returns true when onValue was stored.
     */
    public final boolean togglePreference(String key, String onValue, String offValue) {
        // With the key unset, onValue "single" and offValue "none", the stored value reads as
        // "none", so on becomes true, "single" is stored and true is returned.
        boolean on = !isPreferenceOn(key, onValue, offValue);
        SpUtils.getDefault().putString(key, on ? onValue : offValue);
        refreshSettings(true);
        return on;
    }

    /**
     * Flips a boolean preference (def when unset) and returns the new value.
     */
    public final boolean toggleBooleanPreference(String key, boolean def) {
        // Flips the stored value, writes it back, and rebuilds the list as a change.
        boolean enabled = !SpUtils.getDefault().getBoolean(key, def);
        SpUtils.getDefault().putBoolean(key, enabled, false);
        refreshSettings(true);
        return enabled;
    }

    /**
     * Switches recording the photo location; the caller has made sure of the permission when
     * switching it on.
     */
    public final void toggleRecordLocation() {
        toggleBooleanPreference("preference_location", false);
    }

    private boolean isPreferenceOn(String key, String onValue, String offValue) {
        return onValue.equals(SpUtils.getDefault().getString(key, offValue));
    }

    // endregion

    // region List

    /**
     * Makes the stamp example from the stored date and time formats.
     */
    public final void refreshPreview() {
        Date now = new Date();
        String date = StampFormatter.formatDate(SpUtils.getDefault().getString("preference_stamp_dateformat", "preference_stamp_dateformat_default"), now);
        String time = StampFormatter.formatTime(SpUtils.getDefault().getString("preference_stamp_timeformat", "preference_stamp_timeformat_default"), now);
        // trim drops the joining space when one format yields empty text.
        stampPreview = (date + " " + time).trim();
        // Before onCreate has made the list there is nothing to show it in yet.
        if (adapter != null) {
            refreshSettings(false);
        }
    }

    /**
     * Rebuilds the rows from the stored values. changed marks that a setting was changed here,
     * which the camera screen reads (RatePrefs "change_settings") when this screen returns.
     */
    public final void refreshSettings(boolean changed) {
        if (changed) {
            // The changed flag goes to the helper's own prefs, not to the SpUtils defaults the
            // rows are read from.
            CameraUtils.createHelper(this).prefs.edit().putBoolean("change_settings", true).apply();
        }
        items.clear();
        // View type 2 is the remove-ads header, shown only while remove-ad is not enabled.
        if (!CameraUtils.isRemoveAdEnabled()) {
            SettingsItem header = new SettingsItem();
            header.viewType = 2;
            items.add(header);
        }

        addTitle(R.string.photo);
        List<SettingsItem> group = new ArrayList<>();
        // The size rows use R.id ids so they are told apart from the string-id rows that share a
        // title.
        if (!backCameraIds.isEmpty()) {
            group.add(choiceRow(R.id.back_camera_photo_size, R.string.back_camera_photo_size, R.drawable.ic_photo_scale_4_3, photoSizeLabel(backCameraIds)));
        }
        if (!frontCameraIds.isEmpty()) {
            group.add(choiceRow(R.id.front_camera_photo_size, R.string.front_camera_photo_size, R.drawable.ic_photo_scale_4_3, photoSizeLabel(frontCameraIds)));
        }
        group.add(switchRow(R.string.setting_hd_preview, R.drawable.ic_pro_adjust, SpUtils.getDefault().getBoolean("preference_max_brightness", true)));
        group.add(switchRow(R.string.setting_preview_after_shooting, R.drawable.ic_gallery_ph, SpUtils.getDefault().getBoolean("preference_pause_preview", false)));
        // Touch to shoot is on only when the stored value is "single"; unset reads as "none".
        group.add(switchRow(R.string.setting_touch_to_shoot, R.drawable.ic_photo_touch, isPreferenceOn("preference_touch_capture", "single", "none")));
        if (!frontCameraIds.isEmpty()) {
            // Checked unless the stored value is the "no" value; unset reads as the photo value,
            // so the row starts checked.
            group.add(switchRow(R.string.mirror_image_camera, R.drawable.ic_photo_switch, !isPreferenceOn("preference_front_camera_mirror", "preference_front_camera_mirror_no", "preference_front_camera_mirror_photo")));
        }
        group.add(switchRow(R.string.setting_record_photo_location, R.drawable.ic_permission_location, SpUtils.getDefault().getBoolean("preference_location", false)));
        group.add(choiceRow(R.string.setting_repeat, R.string.setting_repeat, R.drawable.ic_photo_collage, entryOf(R.array.preference_burst_mode_entries, R.array.preference_burst_mode_values, "preference_burst_mode", "1")));
        group.add(choiceRow(R.string.setting_repeat_mode_interval, R.string.setting_repeat_mode_interval, R.drawable.ic_photo_collage, entryOf(R.array.preference_burst_interval_entries, R.array.preference_burst_interval_values, "preference_burst_interval", "0")));
        group.add(choiceRow(R.string.timer, R.string.timer, R.drawable.ic_photo_timer, entryOf(R.array.preference_timer_entries, R.array.preference_timer_values, "preference_timer", "0")));
        group.add(choiceRow(R.string.setting_volume_key_options, R.string.setting_volume_key_options, R.drawable.ic_photo_sound, entryOf(R.array.preference_volume_keys_entries_full, R.array.preference_volume_keys_values, "preference_volume_keys", "volume_take_photo")));
        // The row shows On only for "noise", matching the two values offered by
        // openAudioControlOptions.
        boolean voiceCapture = "noise".equals(SpUtils.getDefault().getString("preference_audio_control", "none"));
        group.add(choiceRow(R.string.setting_audio_control_options, R.string.setting_audio_control_options, R.drawable.ic_permission_audio, getString(voiceCapture ? R.string.on : R.string.off)));
        group.add(choiceRow(R.string.hd_camera_audio_control_sensitivity, R.string.hd_camera_audio_control_sensitivity, R.drawable.ic_permission_audio, entryOf(R.array.preference_audio_noise_control_sensitivity_entries, R.array.preference_audio_noise_control_sensitivity_values, "preference_audio_noise_control_sensitivity", "0")));
        addGroup(group);

        // The video section, title included, appears only when some camera list is non-empty.
        if (!backCameraIds.isEmpty() || !frontCameraIds.isEmpty()) {
            addTitle(R.string.video);
            group = new ArrayList<>();
            if (!backCameraIds.isEmpty()) {
                group.add(choiceRow(R.id.back_camera_video_size, R.string.back_camera_video_size, R.drawable.ic_video_rez_1080p, videoSizeLabel(backCameraIds)));
            }
            if (!frontCameraIds.isEmpty()) {
                group.add(choiceRow(R.id.front_camera_video_size, R.string.front_camera_video_size, R.drawable.ic_video_rez_1080p, videoSizeLabel(frontCameraIds)));
            }
            addGroup(group);
        }

        addTitle(R.string.sound);
        group = new ArrayList<>();
        group.add(switchRow(R.string.setting_shutter_sound, R.drawable.ic_photo_sound, SpUtils.getDefault().getBoolean("preference_shutter_sound", true)));
        group.add(switchRow(R.string.setting_focus_sound, R.drawable.ic_photo_sound, SpUtils.getDefault().getBoolean("preference_focus_sound", false)));
        group.add(switchRow(R.string.setting_timer_beep, R.drawable.ic_photo_timer, SpUtils.getDefault().getBoolean("preference_timer_beep", true)));
        addGroup(group);

        addTitle(R.string.preference_stamp);
        group = new ArrayList<>();
        SettingsItem stamp = switchRow(R.string.preference_stamp, R.drawable.ic_photo_auto_adjust, isPreferenceOn("preference_stamp", "preference_stamp_yes", "preference_stamp_no"));
        // The switch row carries the stamp example from refreshPreview as its description.
        stamp.descText = stampPreview;
        group.add(stamp);
        group.add(choiceRow(R.string.setting_datestamp_format, R.string.setting_datestamp_format, R.drawable.ic_photo_auto_adjust, entryOf(R.array.preference_stamp_dateformat_entries, R.array.preference_stamp_dateformat_values, "preference_stamp_dateformat", "preference_stamp_dateformat_default")));
        group.add(choiceRow(R.string.setting_timestamp_format, R.string.setting_timestamp_format, R.drawable.ic_photo_auto_adjust, timeFormatLabel()));
        group.add(choiceRow(R.string.setting_gpsstamp_format, R.string.setting_gpsstamp_format, R.drawable.ic_permission_location, entryOf(R.array.preference_stamp_gpsformat_entries_full, R.array.preference_stamp_gpsformat_values, "preference_stamp_gpsformat", "preference_stamp_gpsformat_default")));
        addGroup(group);

        addTitle(R.string.settings_general);
        group = new ArrayList<>();
        SettingsItem saveLocation = plainRow(R.string.save_location, R.drawable.ic_gallery_ph);
        saveLocation.descText = saveLocationLabel();
        group.add(saveLocation);
        group.add(choiceRow(R.string.change_language_title, R.string.change_language_title, R.drawable.ic_setting_feedback, languageLabel()));
        group.add(plainRow(R.string.restore_default_settings, R.drawable.ic_setting_feedback));
        addGroup(group);

        addTitle(R.string.settings_about);
        group = new ArrayList<>();
        group.add(plainRow(R.string.rate_us, R.drawable.ic_setting_feedback));
        group.add(plainRow(R.string.feedback_or_suggestion, R.drawable.ic_setting_feedback));
        group.add(plainRow(R.string.privacy_policy, R.drawable.ic_setting_feedback));
        // The remove-ad row disappears together with the header once remove-ad is enabled.
        if (!CameraUtils.isRemoveAdEnabled()) {
            group.add(plainRow(R.string.remove_ad, R.drawable.ic_setting_feedback));
        }
        // Debug rows appear only when LogUtils.debugEnabled is set.
        if (LogUtils.debugEnabled) {
            group.add(plainRow(R.string.debug, R.drawable.ic_setting_feedback));
            group.add(plainRow(R.string.debug_ad, R.drawable.ic_setting_feedback));
        }
        addGroup(group);

        SettingsItem footer = new SettingsItem();
        footer.viewType = 3;
        // The footer has view type 3, and its text comes from versionName, which gives "" when the
        // name cannot be read.
        footer.footerText = getString(R.string.settings_version, versionName());
        items.add(footer);
        // The adapter is null only when this runs before onCreate has created it.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void addTitle(@StringRes int titleRes) {
        SettingsItem title = new SettingsItem();
        title.viewType = 0;
        title.itemId = titleRes;
        items.add(title);
    }

    /**
     * Rounds the first and last rows of a group (a lone row all round).
     */
    private void addGroup(List<SettingsItem> group) {
        // Shape types: 0 for the first row, 1 for middle rows, 2 for the last row, and 3 for a
        // lone row. Three rows get 0, 1, 2 and two rows get 0, 2.
        for (int i = 0; i < group.size(); i++) {
            SettingsItem item = group.get(i);
            if (group.size() == 1) {
                item.shapeType = 3;
            } else if (i == 0) {
                item.shapeType = 0;
            } else if (i == group.size() - 1) {
                item.shapeType = 2;
            } else {
                item.shapeType = 1;
            }
            items.add(item);
        }
    }

    /**
     * The setting id also serves as the title, which fits only rows whose id is a string resource.
     */
    private SettingsItem plainRow(@StringRes int settingId, int iconRes) {
        SettingsItem item = new SettingsItem();
        item.settingId = settingId;
        item.titleRes = settingId;
        item.iconRes = iconRes;
        return item;
    }

    private SettingsItem switchRow(@StringRes int settingId, int iconRes, boolean checked) {
        SettingsItem item = plainRow(settingId, iconRes);
        item.buttonType = 0;
        item.checked = checked;
        return item;
    }

    /**
     * The title is set separately because the size rows pass an R.id as the setting id.
     */
    private SettingsItem choiceRow(int settingId, @StringRes int titleRes, int iconRes, String choiceText) {
        SettingsItem item = plainRow(settingId, iconRes);
        item.titleRes = titleRes;
        item.buttonType = 1;
        item.choiceText = choiceText;
        return item;
    }

    /**
     * The entry shown for the stored value, or "" when the value is not in the list.
     */
    private String entryOf(@ArrayRes int entriesRes, @ArrayRes int valuesRes, String key, String def) {
        String[] entries = getResources().getStringArray(entriesRes);
        int index = ArraysKt.indexOf(getResources().getStringArray(valuesRes), SpUtils.getDefault().getString(key, def));
        // The bounds check covers an entries array shorter than the values array, as well as a
        // value that was not found.
        return index < 0 || index >= entries.length ? "" : entries[index];
    }

    /**
     * The same labels SettingItemListener offers for the time format.
     */
    private String timeFormatLabel() {
        // The label order must follow the order of preference_stamp_timeformat_values.
        String[] labels = {getString(R.string.reset_to_default), getString(R.string.x_hour_time, "12"), getString(R.string.x_hour_time, "24"), getString(R.string.none)};
        int index = ArraysKt.indexOf(getResources().getStringArray(R.array.preference_stamp_timeformat_values), SpUtils.getDefault().getString("preference_stamp_timeformat", "preference_stamp_timeformat_default"));
        return index < 0 ? "" : labels[index];
    }

    private String languageLabel() {
        int index = LocaleUtils.getSavedLanguageIndex();
        // When the device language is not among LANGUAGE_CODES, indexOf gives -1 and Math.max
        // falls back to the first listed name.
        if (index < 0 || index >= LocaleUtils.LANGUAGE_NAMES.length) {
            // Following the device language: the listed language it resolves to.
            index = Math.max(0, ArraysKt.indexOf(LocaleUtils.LANGUAGE_CODES, LocaleUtils.getCurrentLocale().getLanguage()));
        }
        return LocaleUtils.LANGUAGE_NAMES[index];
    }

    private String saveLocationLabel() {
        String tree = SpUtils.getDefault().getString(GalleryRepository.SAF_TREE_KEY, "");
        if (SpUtils.getDefault().getBoolean("preference_using_saf", false) && !tree.isEmpty()) {
            // Shows only the last path segment of the tree uri.
            return Uri.parse(tree).getLastPathSegment();
        }
        // Without a chosen folder, the row shows the default Pictures subfolder path.
        return Environment.DIRECTORY_PICTURES + "/" + GalleryRepository.DEFAULT_FOLDER;
    }

    /**
     * The first of cameraIds with a stored size list (video qualities when video), or -1.
     */
    private int firstCameraWithList(List<Integer> cameraIds, boolean video) {
        // Searches in list order; an empty or unset string means that camera has no stored list
        // yet.
        for (int id : cameraIds) {
            String key = video ? CameraUtils.videoAllQualitiesKey(id) : CameraUtils.cameraAllResolutionsKey(id);
            if (!SpUtils.getDefault().getString(key, "").isEmpty()) {
                return id;
            }
        }
        return -1;
    }

    private String photoSizeLabel(List<Integer> cameraIds) {
        int cameraId = firstCameraWithList(cameraIds, false);
        // Empty when no camera in the list has stored sizes, or when no size is picked or in use.
        String size = cameraId == -1 ? "" : photoSize(cameraId);
        return size.isEmpty() ? "" : CameraUtils.resolutionToString(size);
    }

    /**
     * The photo size picked for the camera; with none picked, the size the camera uses.
     */
    private String photoSize(int cameraId) {
        SpUtils prefs = SpUtils.getDefault();
        // The picked photo size wins; if none is picked, the in-use size is used, and "" when both
        // are unset.
        return prefs.getString(CameraUtils.cameraResolutionKey("Photo", cameraId), prefs.getString(CameraUtils.cameraResolutionInUseKey(cameraId), ""));
    }

    private String videoSizeLabel(List<Integer> cameraIds) {
        int cameraId = firstCameraWithList(cameraIds, true);
        // Empty when no camera has stored qualities or no quality is stored for it; otherwise the
        // label comes from CameraUtils.getProfileLabel.
        String quality = cameraId == -1 ? "" : SpUtils.getDefault().getString(CameraUtils.videoQualityKey(cameraId), "");
        return quality.isEmpty() ? "" : CameraUtils.getProfileLabel(cameraId, quality);
    }

    private String versionName() {
        try {
            String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // A null versionName becomes "", as does a package-lookup failure below.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    // endregion
}
