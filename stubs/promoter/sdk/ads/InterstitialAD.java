// Stand-in for the ad-mediation SDK ("promoter"): the full-screen ad holder. No network: loading takes the
// next config and, after a post to the main looper, loads a blank ad (see InterstitialMediation) and
// calls the listener; with no config left it reports a load failure.
package promoter.sdk.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.consent.request.AdLoadError;
import app.consent.request.RequestEntry;
import promoter.sdk.ads.listener.InterstitialADListener;
import promoter.sdk.ads.mediation.ADMediation;
import promoter.sdk.ads.mediation.InterstitialMediation;
import promoter.sdk.ads.request.ADRequestList;

public class InterstitialAD {
    public boolean loading;
    public String key;
    public ADRequestList requestList;
    public InterstitialMediation mediation;
    public InterstitialADListener listener;
    public int index;

    public RequestEntry nextConfig() {
        if (requestList == null || index >= requestList.size()) {
            return null;
        }
        return requestList.get(index++);
    }

    public void loadAd(final Activity activity, final RequestEntry config) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (config == null) {
                loading = false;
                InterstitialADListener l = listener;
                if (l != null) {
                    l.onAdLoadFailed(activity, new AdLoadError("InterstitialAD: no ad config left to load."));
                }
                return;
            }
            BlankInterstitial ad = new BlankInterstitial(config.className);
            ad.listener = new Relay();
            mediation = ad;
            ad.loaded = true;
            ad.listener.onAdLoaded(activity, null);
        });
    }

    /** Passes the adapter's reports to this holder's listener, read at the time of each report. */
    private final class Relay implements ADMediation.MediationListener {
        @Override
        public void onAdLoaded(Activity activity, View view) {
            loading = false;
            InterstitialADListener l = listener;
            if (l != null) {
                l.onAdLoad(activity);
            }
        }

        @Override
        public void onAdLoadFailed(Activity activity, AdLoadError error) {
            loading = false;
            InterstitialADListener l = listener;
            if (l != null) {
                l.onAdLoadFailed(activity, error);
            }
        }

        @Override
        public void onAdClicked(Activity activity) {
            InterstitialADListener l = listener;
            if (l != null) {
                l.onAdClicked(activity);
            }
        }

        @Override
        public void onAdImpression(Activity activity) {
        }

        @Override
        public void onAdClosed(Activity activity) {
            InterstitialADListener l = listener;
            if (l != null) {
                l.onAdClosed(activity);
            }
        }
    }

    /** The blank ad: an adapter with no network behind it. */
    static final class BlankInterstitial extends InterstitialMediation {
        private final String adapter;

        BlankInterstitial(String adapter) {
            this.adapter = adapter;
        }

        @Override
        public String getTag() {
            return "BlankInterstitial@" + formatId(adapter);
        }
    }
}
