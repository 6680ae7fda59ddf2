package app.ui.tips;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

import com.pridenix.camerax.max.main.Camera14Activity;

import f.b.c.p_2;

import l.p.b.l_2;
import app.util.collections.h_2;
import app.util.collections.i_2;

import app.lifecycle.LocaleUtils;
import app.lifecycle.SpUtils;
import app.analytics.AnalyticsHelper;
import app.image.CommonUtils;

/**
 * 语言变化的点击事件
 */
public final class LanguageSelectAction extends i_2 implements l_2 {
    /**
     * Click handler for one language button; position is the index into LocaleUtils.LANG_LIST.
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

    @Override // l.p.b.l_2
    public Object n(Object obj) {
        RadioButton radioButton = (RadioButton) obj;
        h_2.f(radioButton, "it");
        // Current language is read before the new index is saved, so the two can be compared.
        String str = LocaleUtils.getCurrentLocale().getLanguage();
        String language = LocaleUtils.localeForIndex(this.position).getLanguage();
        h_2.e(language, "newLanguage");
        h_2.f(language, "data");
        AnalyticsHelper.logEvent$default(AnalyticsHelper.INSTANCE, "Settings", "Setting_Language_Click", "lan_" + language, null, 0L, 24);
        boolean z = true;
        try {
            // A failed save is only logged, so the dialog still closes.
            SpUtils.getDefault().putInt2("pref_key_app_lan_index", this.position, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            p_2 dialogInterface = this.dialog.dialog;
            if (dialogInterface != null) {
                dialogInterface.dismiss();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // Same language: the dialog's own listener is called and nothing restarts.
        if (str == language || (str != null && str.length() == language.length() && str.equals(language))) {
            z = false;
        }
        if (!z) {
            this.dialog.onClickListener.onClick(radioButton);
        } else {
            this.activity.finish();
            Activity activity = this.activity;
            Intent intent = new Intent(activity, Camera14Activity.class);
            // 0x14000000 is FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP.
            intent.setFlags(335544320);
            activity.startActivity(intent);
            // Other open activities are finished too, so no screen stays in the old language.
            CommonUtils.finishAllActivities();
        }
        return l.l_2.a;
    }
}
