/*
 * Forwards each paid-ad event of an interstitial to AdUnitIds.reportPaidEvent, along with the
 * activity and interstitial holder taken from the load callback it was built with. The mediation
 * adapter class name is read from the loaded ad's response info. It is null when no ad is loaded
 * or the ad has no response info.
 */
package app.ads;

import android.app.Activity;

import app.ads.unit.AdUnitIds;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public final class AdManagerListener implements OnPaidEventListener {
   public final InterstitialAdCallback loadCallback;

   public AdManagerListener(InterstitialAdCallback callback) {
      this.loadCallback = callback;
   }

   @Override
   public final void onPaidEvent(AdValue adValue) {
      InterstitialAdCallback callback = this.loadCallback;
      Activity activity = callback.activity;
      AdManagerInterstitial interstitial = callback.holder;
      String adUnitId = interstitial.adUnitId;
      InterstitialAd interstitialAd = interstitial.loadedAd;
      ResponseInfo responseInfo;
      String adapterClassName;
      if (interstitialAd != null && (responseInfo = interstitialAd.getResponseInfo()) != null) {
         adapterClassName = responseInfo.getMediationAdapterClassName();
      } else {
         adapterClassName = null;
      }

      // The placement and tag come from the callback's holder as it stands when the event arrives.
      AdManagerInterstitial current = this.loadCallback.holder;
      AdUnitIds.reportPaidEvent(activity, adValue, adUnitId, adapterClassName, current.placement, current.getTag());
   }
}
