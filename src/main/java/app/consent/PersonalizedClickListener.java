/*
 * Records personalized-ads consent when its view is clicked, then dismisses the dialog given at
 * construction. The status is written before the dismiss, so it is kept even if dismissing throws.
 */
package app.consent;

import android.content.Context;
import android.view.View;

import com.google.ads.consent.ConsentStatus;

import promoter.sdk.core.consent.PrefsHelper;
import androidx.appcompat.app.AlertDialog;

public final class PersonalizedClickListener implements View.OnClickListener {
    public final Context context;
    public final AlertDialog dialog;

    public PersonalizedClickListener(Context context, AlertDialog dialog){
       this.context = context;
       this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        PrefsHelper.setConsentStatus(context, ConsentStatus.PERSONALIZED);

        try {
            dialog.dismiss();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
