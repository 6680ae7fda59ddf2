/*
 * Turns a multi-choice dialog's ticked entries into a bracketed list string and stores it in the
 * static field of DebugAdCamera14Activity picked by the dialog title. It then refreshes the
 * activity and mirrors all four static configs into the AdConfigCache instance and
 * SharedPreferences. The checked array is the caller's own object and is updated in place, so the
 * caller sees the latest selection.
 */
package app.debug.adconfig;

import android.content.DialogInterface;

import app.lifecycle.SpUtils;
import lib.produce.ad.debug.DebugAdCamera14Activity;

public final class AdConfigChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final boolean[] checked;
    public final String[] values;
    public final String configName;
    public final DebugAdCamera14Activity activity;

    public AdConfigChoiceListener(boolean[] checked, String[] values, String configName, DebugAdCamera14Activity activity) {
        this.checked = checked;
        this.values = values;
        this.configName = configName;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // Updates the selection first so the loop below sees the new state.
        checked[which] = isChecked;
        StringBuilder builder = new StringBuilder("[");
        int length = values.length;
        // Values are joined in array order without quotes. For example, values {x, y, z} with x
        // and z ticked gives [x,z], and nothing ticked gives [].
        for (int index = 0; index < length; index++) {
            if (checked[index]) {
                builder.append(values[index]);
                builder.append(",");
            }
        }
        // Drop the trailing separator
        if (builder.length() > 0 && builder.charAt(builder.length() - 1) == ',') {
            builder.deleteCharAt(builder.length() - 1);
        }
        builder.append("]");
        // Only the config matching the title changes. An unmatched title changes none, but the
        // steps below still run.
        switch (configName) {
            case "Full Config":
                DebugAdCamera14Activity.fullConfig = builder.toString();
                break;
            case "Reward Video Config":
                DebugAdCamera14Activity.rewardVideoConfig = builder.toString();
                break;
            case "Banner Config":
                DebugAdCamera14Activity.bannerConfig = builder.toString();
                break;
            case "Card Config":
                DebugAdCamera14Activity.cardConfig = builder.toString();
                break;
            default:
                break;
        }
        activity.refreshConfigTexts();
        AdConfigCache cache = AdConfigCache.Companion.getInstance();
        String fullAdConfig = DebugAdCamera14Activity.fullConfig;
        String bannerAdConfig = DebugAdCamera14Activity.bannerConfig;
        String cardAdConfig = DebugAdCamera14Activity.cardConfig;
        String rewardVideoAdConfig = DebugAdCamera14Activity.rewardVideoConfig;
        // All four fields and keys are rewritten each time, not just the one that changed, so
        // cache and storage match the activity's static values.
        cache.fullAdConfig = fullAdConfig;
        cache.bannerAdConfig = bannerAdConfig;
        cache.cardAdConfig = cardAdConfig;
        cache.rewardVideoAdConfig = rewardVideoAdConfig;
        SpUtils.getDefault().prefs.edit().putString("dps_fac", fullAdConfig).apply();
        SpUtils.getDefault().prefs.edit().putString("dps_bac", bannerAdConfig).apply();
        SpUtils.getDefault().prefs.edit().putString("dps_cac", cardAdConfig).apply();
        SpUtils.getDefault().prefs.edit().putString("dps_rvac", rewardVideoAdConfig).apply();
    }
}
