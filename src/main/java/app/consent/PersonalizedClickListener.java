package app.consent;

import android.content.Context;
import android.view.View;

import com.google.ads.consent.ConsentStatus;

import app.consent.config.PrefsHelper;
import f.b.c.g_2;

public final class PersonalizedClickListener implements View.OnClickListener {
    public final Context context;
    public final g_2 dialog;

    public PersonalizedClickListener(Context context, g_2 dialog){
       this.context = context;
       this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The status is saved before dismissing, so the choice holds even if dismiss throws;
        // dismiss failures are only printed.
        PrefsHelper.setConsentStatus(context, ConsentStatus.PERSONALIZED);

        try {
            dialog.dismiss();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
