/*
 * Holds the qualified class names of the native card and interstitial ad classes, plus a helper
 * that rewrites the global Mobile Ads request configuration.
 */
package app.ads;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

public final class AdManagerNames {
   public static final String INTERSTITIAL_CLASS_NAME;
   public static final String NATIVE_CARD_CLASS_NAME;

   static {
      NATIVE_CARD_CLASS_NAME = AdManagerNativeCard.class.getName();
      INTERSTITIAL_CLASS_NAME = AdManagerInterstitial.class.getName();
   }

   public static final void applyChildDirectedRequestConfiguration() {
      // toBuilder keeps every current setting, so only the child-directed treatment tag and the
      // maximum content rating are replaced.
      RequestConfiguration.Builder builder = MobileAds.getRequestConfiguration().toBuilder();
      builder.setTagForChildDirectedTreatment(1);
      builder.setMaxAdContentRating("G");
      MobileAds.setRequestConfiguration(builder.build());
   }
}
