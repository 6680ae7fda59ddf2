// Stand-in for Google Mobile Ads (com.google.android.gms.ads): a loaded interstitial.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public abstract class InterstitialAd {
    public abstract ResponseInfo getResponseInfo();

    public abstract void setOnPaidEventListener(OnPaidEventListener listener);
}
