/*
 * Decides whether the Audience Network SDK may run and starts it when allowed, caching the outcome
 * in the static initState. While initState is 0 the first call checks the SDK and probes for host
 * packages. Later calls only read the cached value. Adapter and custom event class names are
 * exposed as string constants.
 */
package app.ads.init;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

import app.consent.AdRequestUtils;

public class AudienceNetworkInitializer {

    public static final String adapterClassName = AudienceNetworkAdapter.class.getName();
    public static final String customEventClassName = AudienceNetworkCustomEvent.class.getName();

    // 0 = not checked yet, 1 = available, -1 = unavailable
    public static int initState = 0;

    // Initializes Audience Network only if one of the supported host apps is installed.
    public static boolean ensureInitialized(Context context) {
        // Once set to 1 or -1 the result stays cached, so a negative result is not re-probed.
        if (initState == 0) {
            if (AudienceNetworkAds.isInitialized(context)) {
                initState = 1;
            } else {
                // The || chain stops at the first installed package found.
                boolean hasProvidersInstalled = AdRequestUtils.isPackageInstalled(context, "com.facebook.katana")
                        || AdRequestUtils.isPackageInstalled(context, "com.facebook.lite")
                        || AdRequestUtils.isPackageInstalled(context, "com.facebook.orca")
                        || AdRequestUtils.isPackageInstalled(context, "com.instagram.android");

                if (hasProvidersInstalled) {
                    initState = 1;
                    // The application context keeps the SDK independent of the caller's Context
                    // lifetime.
                    AudienceNetworkAds.initialize(context.getApplicationContext());
                } else {
                    initState = -1;
                }
            }
        }
        return initState == 1;
    }
}
