package m.b.rate;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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
     * Shows the rate dialog at most once per calendar day, never after a five-star score, and only
     * when isShowRate allows. Returns whether it was shown.
     */
    public final boolean showRateDialog(Context context, boolean isOpen, boolean isExit) {
        RatePrefs helper = CameraUtils.createHelper(context);
        SharedPreferences prefs = helper.prefs;
        if (!isNewDay(prefs.getLong("rate_shown_last_time", 0L))) {
            return false;
        }
        RatePrefs helper2 = CameraUtils.createHelper(context);
        if (helper2.isScoredFiveStar() || !CommonUtils.isShowRate(context)) {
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
     * Mask bits 2, 4 and 8 set z, isShot and isExit to true, false and false. A mask of 12 keeps
     * the passed z.
     */
    public static void showRateDialog$default(RateDialogManager RateDialogManager, Context context, boolean z, boolean isShot, boolean isExit, int i) {
        if ((i & 2) != 0) {
            z = true;
        }
        if ((i & 4) != 0) {
            isShot = false;
        }
        if ((i & 8) != 0) {
            isExit = false;
        }
        RateDialogManager.showRateDialog(context, z, isShot, isExit);
    }

    // True once the calendar day following the given time has started.
    public final boolean isNewDay(long j) {
        // Example: shown 23:50 on the 3rd. Plus 24 h is 23:50 on the 4th, cut back to 00:00 on the
        // 4th. A stored 0 is long past, so it returns true.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(86400000 + j));
        // Fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so this truncates to
        // local midnight.
        cal.set(11, 0);
        cal.set(12, 0);
        cal.set(13, 0);
        cal.set(14, 0);
        return System.currentTimeMillis() >= cal.getTimeInMillis();
    }

    public final void showRateDialog(Context context, boolean z, final boolean z2, final boolean isExit) {
        RatePrefs helper = CameraUtils.createHelper(context);
        long last_time = System.currentTimeMillis();
        // Written before the block check, so a blocked or failed attempt still uses up the day.
        helper.prefs.edit().putLong("rate_shown_last_time", last_time).apply();
        RateDialogBuilder builder = new RateDialogBuilder(context, false, true);
        builder.config.isShot = z;
        boolean isShot = CommonUtils.isShowRate(context);
        RateConfig config = builder.config;
        config.isShow = isShot;
        RateListener listener = new RateListener(z2, isExit, context);
        RateDialog rateDialog = new RateDialog();
        try {
            if (rateDialog.isBlocked(context, isShot)) {
                return;
            }
            ArrayList<StarCheckView> arrayList = new ArrayList<>();
            rateDialog.dialog = rateDialog.createDialog(context, config, rateDialog.starHelper = new StarRatingHelper(arrayList), listener);
            // z decides whether a tap outside cancels the dialog.
            rateDialog.dialog.setCanceledOnTouchOutside(config.isShot);
            // The helper holds this same list, so filling it after createDialog still reaches it.
            // Premium users not on trial get the stars in reverse order.
            if (config.isPremium && !config.isTrial) {
                arrayList.add(rateDialog.star5);
                arrayList.add(rateDialog.star4);
                arrayList.add(rateDialog.star3);
                arrayList.add(rateDialog.star2);
                arrayList.add(rateDialog.star1);
            } else {
                arrayList.add(rateDialog.star1);
                arrayList.add(rateDialog.star2);
                arrayList.add(rateDialog.star3);
                arrayList.add(rateDialog.star4);
                arrayList.add(rateDialog.star5);
            }
            rateDialog.dialog.setOnCancelListener(new CancelListener(rateDialog, listener));
            rateDialog.button.setOnClickListener(new ButtonClickListener(rateDialog, context, config, listener));
            rateDialog.dialog.setOnDismissListener(new DismissListener(rateDialog, listener));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the ask sheet once ever. It needs a shot taken, a new day since the last scoring, no
     * five-star score, and the stored ask_config enabling "1".
     */
    public final boolean showAskDialog(final Activity activity) {
        RatePrefs helper = CameraUtils.createHelper(activity);
        if (!helper.hasShot()) {
            return false;
        }
        RatePrefs helper2 = CameraUtils.createHelper(activity);
        SharedPreferences prefs2 = helper2.prefs;
        long j = prefs2.getLong("rate_scored_last_time", 0L);
        if (!isNewDay(j)) {
            return false;
        }
        RatePrefs helper3 = CameraUtils.createHelper(activity);
        if (helper3.isScoredFiveStar()) {
            return false;
        }
        RatePrefs helper4 = CameraUtils.createHelper(activity);
        SharedPreferences prefs4 = helper4.prefs;
        if (prefs4.getBoolean("ask_shown", false) || !CommonUtils.isFlagEnabled(PrefsHelper.getString("ask_config", ""), "1")) {
            return false;
        }
        AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, "Rate_Feedback_AD", "AskPage_show", null, null, 0L, 28);
        final DialogHolder dialogHolder = new DialogHolder();
        View view = LayoutInflater.from(activity).inflate(R.layout.rate_dialog_ask, null);
        CommonUtils.setDelayedClickListener((Button) view.findViewById(R.id.btn_good), 600L, new OnGoodClick(activity, dialogHolder));
        CommonUtils.setDelayedClickListener((Button) view.findViewById(R.id.btn_not_really), 600L, new OnNotReallyClick(activity, dialogHolder));
        BaseBottomSheetDialog baseBottomSheetDialog = new BaseBottomSheetDialog(activity, 0);
        baseBottomSheetDialog.showSheet(false, false, view, false, 49);
        // Assigned after the click handlers exist. They read the holder at click time.
        dialogHolder.dialog = baseBottomSheetDialog;
        RatePrefs helper5 = CameraUtils.createHelper(activity);
        // Set only after showing, which makes this a one-time prompt.
        helper5.prefs.edit().putBoolean("ask_shown", true).apply();
        return true;
    }
}
