package app.ads;

import android.app.Activity;

import app.adkit.AdUnitIds;
import g.g.b.c.a.h_2;
import g.g.b.c.a.o_2;
import g.g.b.c.a.q;

public final class AdManagerListener implements o_2 {
   public final InterstitialAdCallback holder;

   public AdManagerListener(InterstitialAdCallback callback) {
      this.holder = callback;
   }

   @Override
   public final void a(h_2 adValue) {
      InterstitialAdCallback callback = this.holder;
      Activity activity = callback.activity;
      AdManagerInterstitial interstitial = callback.holder;
      String adUnitId = interstitial.adUnitId;
      g.g.b.c.a.z.a interstitialAd = interstitial.interstitialAd;
      q responseInfo;
      String adapterClassName;
      // adapterClassName stays null when no interstitial is held or it has no response info.
      if (interstitialAd != null && (responseInfo = interstitialAd.a()) != null) {
         adapterClassName = responseInfo.a();
      } else {
         adapterClassName = null;
      }

      // Placement and tag are read when the paid event fires, not when this listener was created.
      AdManagerInterstitial current = this.holder.holder;
      AdUnitIds.reportPaidEvent(activity, adValue, adUnitId, adapterClassName, current.placement, current.tag);
   }
}
