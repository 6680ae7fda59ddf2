// Stand-in for the promo/update part of the ad-mediation SDK: the app-update prompt. Shows a plain dialog
// with the server's title and text; "Update" opens the market link (the store app, if any, does the rest),
// "Later" counts up "update_later_count" in the SDK prefs. No network.
package sdk.ads.promo.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import promoter.sdk.core.consent.PrefsHelper;

public class UpdatePrompter {
    public void showUpdateDialog(final Activity activity, final String marketUrl, String title, String info, final int version, boolean test) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(info)
                .setPositiveButton("Update", (dialog, which) -> {
                    PrefsHelper.getPreferences(activity).edit().putInt("update_version", version).apply();
                    if (!TextUtils.isEmpty(marketUrl)) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton("Later", (dialog, which) -> {
                    int count = PrefsHelper.getPreferences(activity).getInt("update_later_count", 0);
                    PrefsHelper.setUpdateLaterCount(activity, count + 1);
                })
                .show();
    }
}
