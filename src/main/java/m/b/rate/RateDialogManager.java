/*
 * Decides when to show the star-rating dialog and the ask sheet, using timestamps and flags in the
 * rate preferences. The three-argument showRateDialog first checks a once-per-day rule on
 * rate_shown_last_time, the five-star flag and CommonUtils.isShowRate. It then logs show events
 * and calls the four-argument overload, which stamps the time and builds a RateDialog that reports
 * results to a RateListener. showAskDialog checks for a recorded shot, a new day since
 * rate_scored_last_time, the five-star flag, a one-time ask_shown flag and the ask_config setting.
 * Its sheet buttons share a DialogHolder so either can dismiss it.
 */
package m.b.rate;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.StarCheckView;

import com.pridenix.camerax.max.R;

import app.base.BaseBottomSheetDialog;
import app.core.CameraUtils;
import app.analytics.AnalyticsHelper;
import m.b.rate.dialog.DialogHolder;
import m.b.rate.dialog.OnGoodClick;
import m.b.rate.dialog.OnNotReallyClick;

import promoter.sdk.core.consent.PrefsHelper;

import rate.lib.dialog.ButtonClickListener;
import rate.lib.dialog.CancelListener;
import rate.lib.dialog.DismissListener;
import rate.lib.dialog.RateDialog;
import rate.lib.dialog.RateDialogBuilder;
import app.animation.StarRatingHelper;
import rate.lib.dialog.config.RateConfig;

import app.image.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public final class RateDialogManager {
    public static final RateDialogManager instance = new RateDialogManager();

    /**
     * Returns true only when the dialog was requested; it always passes true for
     * cancelOnTouchOutside. isOpen and isExit add extra analytics events and are passed on to the
     * listener.
     */
    public final boolean showRateDialog(Context context, boolean isOpen, boolean isExit) {
        SharedPreferences prefs = CameraUtils.createHelper(context).prefs;
        // A missing timestamp reads as 0, long in the past, so the first call passes this check.
        if (!isNewDay(prefs.getLong("rate_shown_last_time", 0L))) {
            return false;
        }
        if (CameraUtils.createHelper(context).isScoredFiveStar() || !CommonUtils.isShowRate(context)) {
            return false;
        }
        AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, "Rate_Feedback_AD", "RateUs_show", null, null, 0L, 28);
        if (isOpen) {
            AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, "Rate_Feedback_AD", "RateUs_open_show", null, null, 0L, 28);
        }
        if (isExit) {
            AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, "Rate_Feedback_AD", "RateUs_exit_show", null, null, 0L, 28);
        }
        showRateDialog(context, true, isOpen, isExit);
        return true;
    }

    /**
     * Mask bits 2, 4 and 8 set cancelOnTouchOutside, isOpen and isExit to true, false and false. A
     * mask of 12 keeps the passed cancelOnTouchOutside.
     */
    public static void showRateDialogWithDefaults(RateDialogManager manager, Context context, boolean cancelOnTouchOutside, boolean isOpen, boolean isExit, int defaultsMask) {
        if ((defaultsMask & 2) != 0) {
            cancelOnTouchOutside = true;
        }
        if ((defaultsMask & 4) != 0) {
            isOpen = false;
        }
        if ((defaultsMask & 8) != 0) {
            isExit = false;
        }
        manager.showRateDialog(context, cancelOnTouchOutside, isOpen, isExit);
    }

    // True once the calendar day following the given time has started.
    public final boolean isNewDay(long time) {
        Calendar cal = Calendar.getInstance();
        // Adding a day and truncating to midnight gives the start of the next local calendar day.
        // For example, a time of 23:30 passes from 00:00, half an hour later, while a time of
        // 00:10 needs almost 24 hours.
        cal.setTime(new Date(DateUtils.DAY_IN_MILLIS + time));
        // Truncates to local midnight.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return System.currentTimeMillis() >= cal.getTimeInMillis();
    }

    public final void showRateDialog(Context context, boolean cancelOnTouchOutside, final boolean isOpen, final boolean isExit) {
        RatePrefs helper = CameraUtils.createHelper(context);
        // The stamp is written before the isBlocked check, so a request that RateDialog blocks
        // still counts as today's showing.
        helper.prefs.edit().putLong("rate_shown_last_time", System.currentTimeMillis()).apply();
        RateDialogBuilder builder = new RateDialogBuilder(context, false, true);
        // isShot carries cancelOnTouchOutside into the config that setCanceledOnTouchOutside reads
        // below.
        builder.config.isShot = cancelOnTouchOutside;
        boolean showRate = CommonUtils.isShowRate(context);
        RateConfig config = builder.config;
        config.isShow = showRate;
        RateListener listener = new RateListener(isOpen, isExit, context);
        RateDialog rateDialog = new RateDialog();
        try {
            if (rateDialog.isBlocked(context, showRate)) {
                return;
            }
            // StarRatingHelper receives this list while it is still empty; it is filled only after
            // createDialog, in an order set by config.
            ArrayList<StarCheckView> stars = new ArrayList<>();
            rateDialog.dialog = rateDialog.createDialog(context, config, rateDialog.starHelper = new StarRatingHelper(stars), listener);
            // cancelOnTouchOutside decides whether a tap outside cancels the dialog.
            rateDialog.dialog.setCanceledOnTouchOutside(config.isShot);
            // Premium without trial orders the stars from five down to one; every other case
            // orders them from one up to five.
            if (config.isPremium && !config.isTrial) {
                stars.add(rateDialog.star5);
                stars.add(rateDialog.star4);
                stars.add(rateDialog.star3);
                stars.add(rateDialog.star2);
                stars.add(rateDialog.star1);
            } else {
                stars.add(rateDialog.star1);
                stars.add(rateDialog.star2);
                stars.add(rateDialog.star3);
                stars.add(rateDialog.star4);
                stars.add(rateDialog.star5);
            }
            // The cancel, button and dismiss handlers all share the same RateListener.
            rateDialog.dialog.setOnCancelListener(new CancelListener(rateDialog, listener));
            rateDialog.button.setOnClickListener(new ButtonClickListener(rateDialog, context, config, listener));
            rateDialog.dialog.setOnDismissListener(new DismissListener(rateDialog, listener));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the ask sheet was actually shown.
     */
    public final boolean showAskDialog(final Activity activity) {
        // hasShot reads whether_shoot, which is false when missing, so the sheet never appears
        // before that flag is set.
        if (!CameraUtils.createHelper(activity).hasShot()) {
            return false;
        }
        long scoredTime = CameraUtils.createHelper(activity).prefs.getLong("rate_scored_last_time", 0L);
        // Uses the same isNewDay rule as the rate dialog, but keyed on rate_scored_last_time,
        // which RateListener writes after a rating. An unset value of 0 passes.
        if (!isNewDay(scoredTime)) {
            return false;
        }
        if (CameraUtils.createHelper(activity).isScoredFiveStar()) {
            return false;
        }
        // ask_shown makes the sheet a one-time event, and CommonUtils.isFlagEnabled must accept
        // the stored ask_config string for "1".
        if (CameraUtils.createHelper(activity).prefs.getBoolean("ask_shown", false) || !CommonUtils.isFlagEnabled(PrefsHelper.getString("ask_config", ""), "1")) {
            return false;
        }
        AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, "Rate_Feedback_AD", "AskPage_show", null, null, 0L, 28);
        // The holder is created before the sheet so both click handlers can capture it. Its dialog
        // field is set only after showSheet, and the handlers skip the dismiss while it is null.
        final DialogHolder dialogHolder = new DialogHolder();
        View view = LayoutInflater.from(activity).inflate(R.layout.rate_dialog_ask, null);
        CommonUtils.setDelayedClickListener((Button) view.findViewById(R.id.btn_good), 600L, new OnGoodClick(activity, dialogHolder));
        CommonUtils.setDelayedClickListener((Button) view.findViewById(R.id.btn_not_really), 600L, new OnNotReallyClick(activity, dialogHolder));
        BaseBottomSheetDialog baseBottomSheetDialog = new BaseBottomSheetDialog(activity, 0);
        baseBottomSheetDialog.showSheet(false, false, view, false, 49);
        dialogHolder.dialog = baseBottomSheetDialog;
        // The flag is written only after the sheet is shown, so a refused call can be retried
        // later.
        CameraUtils.createHelper(activity).prefs.edit().putBoolean("ask_shown", true).apply();
        return true;
    }
}
