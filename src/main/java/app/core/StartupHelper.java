/*
 * Runs start-up work once per process from an activity. The static inited flag makes later calls
 * return at once. The first call writes fixed server settings into PrefsHelper's preferences, may
 * start DownloadService, and requests ad consent information while no consent status is stored. It
 * may also show an update dialog built from stored update JSON. Failures in the consent and update
 * steps go to EventLogger instead of being thrown.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.google.ads.consent.ConsentInformation;
import com.pridenix.camerax.max.R;

import ltd.sd.common.core.service.DownloadService;

import org.json.JSONObject;

import app.consent.AdRequestUtils;
import app.consent.AdSettings;
import app.consent.ConsentListener;
import promoter.sdk.core.consent.PrefsHelper;
import promoter.sdk.core.event.EventLogger;
import sdk.ads.promo.update.UpdatePrompter;

public class StartupHelper {

    /**
     * Set before any work is done, so a throw later in runStartupChecks still blocks further
     * attempts until the process restarts.
     */
    public static boolean inited;

    public static void runStartupChecks(Activity activity) {
        if (inited)return;
        inited = true;

        final Context context = activity.getApplicationContext();

        AdSettings.requireInit = false;
        if (AdSettings.appData == null && AdSettings.requireInit)
            throw new IllegalStateException("Please call initData(Application)/initData(Application, FetchCallback) in your App class");

        {
            String url = "https://home.sample-host.example/app";
            // Each run overwrites the server URL, sets request_version to 2 and clears
            // extends_request_data, using three separate apply calls.
            PrefsHelper.getPreferences(context).edit().putString("server_url", url).apply();
            PrefsHelper.getPreferences(context).edit().putInt("request_version", 2).apply();
            PrefsHelper.getPreferences(context).edit().putString("extends_request_data", null).apply();
        }
        AdSettings.testAdEnabled = false;

        runServiceIfNeeded(context);

        //PromoterParams.admob_pub_id 가 설정되어 있지 않으면 exception을 발생시킨다.
        if (TextUtils.isEmpty("pub-0000000000000000"))
            throw new IllegalArgumentException("Please set main admob_pub_id in PromoterParams.");
        // The build_time integer resource must be nonzero; zero throws IllegalArgumentException,
        // and by then the service step has already run.
        if (context.getResources().getInteger(R.integer.build_time) == 0)
            throw new IllegalArgumentException("Please set build_time in app build.gradle.");

        //앱이설치되고 처음에만 검사하여야 하는 Consent 검사
        try {
            // -1 is the default when eea_status was never stored, so the consent request repeats
            // on each process start until a status is saved; ConsentListener receives the result.
            int consentStatus = PrefsHelper.getPreferences(context).getInt("eea_status", -1);
            if (consentStatus == -1) {
                EventLogger.getInstance().log(context, "Consent:request");
                ConsentInformation.getInstance(context).requestConsentInfoUpdate(new String[]{"pub-0000000000000000"}, new ConsentListener(context));
            }
        } catch (Throwable e) {
            EventLogger.getInstance().logError(context, e);
        }

        //업데이트를 유도하는 루틴
        {
            UpdatePrompter updatePrompter = new UpdatePrompter();
            boolean testAdEnabled = AdSettings.testAdEnabled;
            // update_later_count works as a cycle. At 0 or 6 the stored update info is checked. At
            // 1 to 5, or below 0, the count goes up by one per start. At 7 or above it is left
            // alone and no prompt is shown.
            int updateLaterCount = PrefsHelper.getPreferences(activity).getInt("update_later_count", 0);
            if (updateLaterCount == 0 || updateLaterCount == 6) {
                String updateinfoCode = PrefsHelper.getPreferences(activity).getString("updateinfoCode", "");
                if (updateinfoCode != null && !updateinfoCode.equals("")) {
                    try {
                        JSONObject updateInfo = new JSONObject(updateinfoCode);
                        // From API level R on, the installed-package check is skipped; earlier
                        // versions show the dialog only when that package is absent. Only types 1
                        // and 3 with an update_ver above the stored update_version reach the
                        // dialog.
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || !AdRequestUtils.isPackageInstalled(activity, updateInfo.getString("package"))) {
                            int type = updateInfo.getInt("type");
                            if (type == 1 || type == 3) {
                                int update_ver = updateInfo.getInt("update_ver");
                                if (update_ver > PrefsHelper.getPreferences(activity).getInt("update_version", 0)) {
                                    String url = updateInfo.optString("url_market");
                                    String title = updateInfo.optString("title");
                                    String info = updateInfo.optString("info");
                                    updatePrompter.showUpdateDialog(activity, url, title, info, update_ver, testAdEnabled);
                                }
                            }
                        }
                    } catch (Throwable e) {
                        EventLogger.getInstance().logError(activity, e);
                    }
                }
            } else if (updateLaterCount < 7) {
                PrefsHelper.setUpdateLaterCount(activity, updateLaterCount + 1);
            }
        }

    }

    /**
     * A nonzero stored app_version_code is reset to 0 and counts as a first run; a failed read
     * counts as not a first run. Exceptions from the time check or startService are printed and
     * ignored.
     */
    private static void runServiceIfNeeded(Context ctx) {
        boolean firstRun;
        try {
            int storedVersionCode = PrefsHelper.getPreferences(ctx).getInt("app_version_code", 0);
            if (storedVersionCode != 0) {
                PrefsHelper.getPreferences(ctx).edit().putInt("app_version_code", 0).apply();
                firstRun = true;
            } else {
                firstRun = false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            firstRun = false;
        }

        try {
            boolean runService = false;

            long currTime = System.currentTimeMillis();
            long lastPostTime = PrefsHelper.getPreferences(ctx).getLong("last_post_time", 0L);
            long intervalDays = PrefsHelper.getPreferences(ctx).getInt("update_interval", 5);
            // E.g. with the default 5-day interval, the service starts once now exceeds
            // last_post_time by more than 432,000,000 ms. With no stored time, lastPostTime is 0,
            // so the interval has always passed.
            if ((currTime - lastPostTime)-(intervalDays*DateUtils.DAY_IN_MILLIS) > 0L) runService = true;
            if (firstRun) runService = true;

            if (runService)
                ctx.startService(new Intent(ctx, DownloadService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
