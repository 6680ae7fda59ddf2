package app.consent;

import android.content.Context;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import app.consent.config.PrefsHelper;
import app.consent.event.EventLogger;
import app.log.util.StringUtils;

/**
 * Receives consent-info update callbacks, logs the resulting status and stores the derived
 * "eea_status" flag.
 */
public final class ConsentListener implements ConsentInfoUpdateListener {
    public final Context context;

    public ConsentListener(Context context){
        this.context = context;
    }

    @Override
    public void b(ConsentStatus consentStatus) {
        EventLogger.getInstance().log(context, StringUtils.newBuilder("Consent:").append(consentStatus.name()).append("#").append(ConsentInformation.d(context).f()).toString());
        // Stores 0 when ConsentInformation.d(context).f() returns true and 1 otherwise; apply()
        // writes the value asynchronously.
        PrefsHelper.getPreferences(context).edit().putInt("eea_status", ConsentInformation.d(context).f() ? 0 : 1).apply();
    }

    @Override
    public void a(String errorDescription) {
        EventLogger.getInstance().log(context, "Consent:"+errorDescription);
    }
}
