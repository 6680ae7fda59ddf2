/*
 * Treats cancelling the consent dialog as choosing personalized ads: the status is stored first,
 * then the dialog is dismissed, and any dismiss failure is printed rather than thrown.
 */
package app.consent;

import android.content.Context;
import android.content.DialogInterface;

import com.google.ads.consent.ConsentStatus;

import promoter.sdk.core.consent.PrefsHelper;

public final class PersonalizedCancelListener implements DialogInterface.OnCancelListener {
    public final Context context;

    public PersonalizedCancelListener(Context context){
        this.context = context;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        PrefsHelper.setConsentStatus(context, ConsentStatus.PERSONALIZED);

        try {
            dialog.dismiss();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
