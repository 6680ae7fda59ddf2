/*
 * Handles the consent SDK's update callbacks. On success it logs the status with the
 * EEA-or-unknown flag and stores that flag as "eea_status"; on failure it only logs the error
 * text.
 */
package app.consent;

import android.content.Context;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import app.log.util.StringUtils;

import promoter.sdk.core.consent.PrefsHelper;
import promoter.sdk.core.event.EventLogger;

public final class ConsentListener implements ConsentInfoUpdateListener {
    public final Context context;

    public ConsentListener(Context context){
        this.context = context;
    }

    @Override
    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
        // The message joins "Consent:", the status name, "#" and the flag, as in
        // Consent:NON_PERSONALIZED#true.
        EventLogger.getInstance().log(context, StringUtils.newBuilder("Consent:").append(consentStatus.name()).append("#").append(ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()).toString());
        // Stores 0 when isRequestLocationInEeaOrUnknown() returns true and 1 otherwise; apply()
        // writes the value asynchronously.
        PrefsHelper.getPreferences(context).edit().putInt("eea_status", ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown() ? 0 : 1).apply();
    }

    @Override
    public void onFailedToUpdateConsentInfo(String errorDescription) {
        EventLogger.getInstance().log(context, "Consent:"+errorDescription);
    }
}
