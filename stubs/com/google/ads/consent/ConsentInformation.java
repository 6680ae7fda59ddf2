// Stand-in for the Google consent SDK (com.google.ads.consent). No network: an update answers from the
// stored state through the listener, after a post to the main looper: the stored status (UNKNOWN when
// none) and "not in the EEA". Until an update has answered, the location counts as EEA-or-unknown.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("mobileads_consent", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        // A new object each call, where the SDK hands out one shared instance; the state is shared
        // through the preferences file.
        return new ConsentInformation(context);
    }

    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            prefs.edit().putBoolean("in_eea_or_unknown", false).apply();
            listener.onConsentInfoUpdated(storedStatus());
        });
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return prefs.getBoolean("in_eea_or_unknown", true);
    }

    private ConsentStatus storedStatus() {
        String name = prefs.getString("consent_status", ConsentStatus.UNKNOWN.name());
        for (ConsentStatus status : ConsentStatus.values()) {
            if (status.name().equals(name)) {
                return status;
            }
        }
        return ConsentStatus.UNKNOWN;
    }
}
