/*
 * Handles a tap on one language button in LanguageDialog. It logs an analytics event for the
 * picked language and stores its index in the default preferences. It dismisses the dialog, then
 * compares the picked locale's language code with the current one. If they are equal, the dialog's
 * own click listener is called with the tapped button. Otherwise the app is restarted by launching
 * Camera14Activity as a new task and finishing all activities.
 */
package app.ui.tips;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

import com.pridenix.camerax.max.main.Camera14Activity;

import androidx.appcompat.app.AppCompatDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.lifecycle.LocaleUtils;
import app.lifecycle.SpUtils;
import app.analytics.AnalyticsHelper;
import app.image.CommonUtils;

/**
 * 语言变化的点击事件
 */
public final class LanguageSelectAction extends Lambda implements Function1 {
    /**
     * Click handler for one language button; position is the index into LocaleUtils.LANGUAGE_NAMES.
     */
    public final int position;
    public final LanguageDialog dialog;
    public final Activity activity;

    public LanguageSelectAction(int position, LanguageDialog dialog, Activity activity) {
        super(1);
        this.position = position;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object obj) {
        RadioButton radioButton = (RadioButton) obj;
        Intrinsics.checkNotNullParameter(radioButton, "it");
        // The current code is captured first so the comparison uses the locale in effect before
        // this tap.
        String currentLanguage = LocaleUtils.getCurrentLocale().getLanguage();
        String language = LocaleUtils.localeForIndex(this.position).getLanguage();
        Intrinsics.checkNotNullExpressionValue(language, "newLanguage");
        Intrinsics.checkNotNullParameter(language, "data");
        // The event label is the language code with a "lan_" prefix, for example "lan_en" for an
        // English entry.
        AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, "Settings", "Setting_Language_Click", "lan_" + language, null, 0L, 24);
        boolean changed = true;
        // A failure to save is only printed; the dismiss and restart still go ahead.
        try {
            SpUtils.getDefault().putInt("pref_key_app_lan_index", this.position, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AppCompatDialog shownDialog = this.dialog.dialog;
            if (shownDialog != null) {
                shownDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Equal codes mean no change. The length check only short-circuits before equals; the
        // result is the same as a null-safe equals.
        if (currentLanguage == language || (currentLanguage != null && currentLanguage.length() == language.length() && currentLanguage.equals(language))) {
            changed = false;
        }
        if (!changed) {
            this.dialog.onClickListener.onClick(radioButton);
        } else {
            // The current activity is finished first, then Camera14Activity is started with
            // NEW_TASK and CLEAR_TOP, and every other activity is closed so the saved language
            // applies on relaunch.
            this.activity.finish();
            Intent intent = new Intent(activity, Camera14Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            CommonUtils.finishAllActivities();
        }
        return Unit.INSTANCE;
    }
}
