/*
 * Resets all settings when the dialog is confirmed: logs the restore event, and a save-location
 * event if SAF storage was in use, wipes the default preferences, marks key_first_user false, then
 * relaunches the camera screen in a new task.
 */
package app.settings.listener;

import android.content.DialogInterface;
import android.content.Intent;

import app.analytics.AnalyticsHelper;
import app.lifecycle.SpUtils;
import app.log.util.StringUtils;
import app.image.CommonUtils;
import com.pridenix.camerax.max.main.Camera14Activity;
import com.pridenix.camerax.max.settings.activity.MainSettingCamera14Activity;

public final class RestoreDefaultsDialogListener implements DialogInterface.OnClickListener {
    public final MainSettingCamera14Activity activity;

    public RestoreDefaultsDialogListener(MainSettingCamera14Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        AnalyticsHelper analytics = AnalyticsHelper.INSTANCE;
        AnalyticsHelper.logFirstLevelEventWithDefaults(analytics, "Settings", "Setting_Restore_click", null, null, 0L, 28);
        // This flag must be read before the clear below, which would reset it so the save-location
        // event could never be logged.
        if (SpUtils.getDefault().prefs.getBoolean("preference_using_saf", false)) {
            AnalyticsHelper.logFirstLevelEventWithDefaults(analytics, "Settings", "Setting_SaveLocation_click",
                    StringUtils.appendFormatted(analytics, false, StringUtils.newBuilder("SaveLocation")), null, 0L, 24);
        }
        // commit() writes synchronously, so the preferences are already empty when the camera
        // screen restarts; key_first_user is written after the wipe so it survives it.
        SpUtils.getDefault().prefs.edit().clear().commit();
        SpUtils.getDefault().putBoolean("key_first_user", false, true);
        // Restart the camera screen in a fresh task
        Intent intent = new Intent(activity, Camera14Activity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        // Runs after startActivity, so the new camera task has already been requested when the
        // other activities finish.
        CommonUtils.finishAllActivities();
    }
}
