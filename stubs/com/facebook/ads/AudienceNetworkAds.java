// Stand-in for Facebook Audience Network: SDK initialisation state only; no network.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private static boolean initialized;

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static void initialize(Context context) {
        // Set at once and the context is ignored, unlike the SDK, which starts asynchronously.
        initialized = true;
    }
}
