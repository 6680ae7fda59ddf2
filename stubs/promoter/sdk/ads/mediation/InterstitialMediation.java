// Stand-in for the ad-mediation SDK ("promoter"): the full-screen adapter base. No network: a loaded ad is
// a blank full-screen dialog that reports its close to the SDK when dismissed (back key or a tap).
package promoter.sdk.ads.mediation;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

public abstract class InterstitialMediation extends ADMediation {
    public interface ShowCallback {
        void onShowResult(boolean shown);
    }

    /** Whether to show a loading view before the ad, and for how long at most (ms); kept, not used here. */
    public boolean showLoading;
    public long loadingTimeout;

    /** Set by the SDK when the ad has loaded. */
    public boolean loaded;

    private Dialog dialog;

    public boolean isLoaded() {
        return loaded;
    }

    public void show(final Activity activity, ShowCallback callback) {
        if (!loaded || activity == null || activity.isFinishing()) {
            if (callback != null) {
                callback.onShowResult(false);
            }
            return;
        }
        // One ad shows once.
        loaded = false;
        final Dialog blank = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View content = new View(activity);
        content.setBackgroundColor(Color.BLACK);
        content.setOnClickListener(v -> blank.dismiss());
        blank.setContentView(content);
        blank.setCancelable(true);
        blank.setOnDismissListener(d -> {
            dialog = null;
            MediationListener l = listener;
            if (l != null) {
                l.onAdClosed(activity);
            }
        });
        dialog = blank;
        blank.show();
        MediationListener l = listener;
        if (l != null) {
            l.onAdImpression(activity);
        }
        if (callback != null) {
            callback.onShowResult(true);
        }
    }

    @Override
    public void destroy(Activity activity) {
        loaded = false;
        super.destroy(activity);
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
