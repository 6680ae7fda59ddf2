/*
 * Names the AdMob adapters that request entries refer to, and reports a paid ad event twice: as a
 * line in the app's event log and as an "ad_impression" analytics event built from the same
 * values.
 */
package app.ads.unit;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.ads.AdValue;
import com.google.firebase.analytics.FirebaseAnalytics;

import promoter.sdk.core.event.EventLogger;

/**
 * The adapter names of the mediation SDK's AdMob ads, as ad requests name them ("a-i-*", "a-n-*"),
 * and the report of the revenue of a paid ad event.
 */
public final class AdUnitIds {
    /**
     * AdRequestAppender tags its interstitial entries with this name.
     */
    public static final String INTERSTITIAL_CLASS_NAME = "AdMobInterstitial";
    public static final String NATIVE_CARD_CLASS_NAME = "AdMobNativeCard";

    /**
     * Logs the event and sends it to analytics as "ad_impression"; value is in currency units
     * (micros / 1,000,000).
     */
    public static void reportPaidEvent(Activity activity, AdValue adValue, String adUnitId, String adapterClassName, String placement, String tag) {
        // The log line keeps the raw micros, while the analytics event below gets the converted
        // amount.
        EventLogger.getInstance().log(activity, tag + ":onPaidEvent " + adValue.getValueMicros() + " " + adValue.getCurrencyCode() + " unit=" + adUnitId + " adapter=" + adapterClassName + " placement=" + placement);
        Bundle params = new Bundle();
        params.putString("ad_platform", "Google");
        params.putString("ad_source", adapterClassName);
        params.putString("ad_unit_name", adUnitId);
        params.putString("placement", placement);
        params.putString("currency", adValue.getCurrencyCode());
        // Dividing by the double 1000000.0 keeps the fraction: 1,234,567 micros becomes 1.234567,
        // where long division would give 1.
        params.putDouble("value", adValue.getValueMicros() / 1000000.0);
        FirebaseAnalytics.getInstance(activity).logEvent("ad_impression", params);
    }
}
