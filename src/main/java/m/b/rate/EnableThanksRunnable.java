/*
 * Sets the show_thanks_for_good_dialog flag in the rate preferences of the stored context.
 * RateListener posts this runnable 200 ms after a five-star rating.
 */
package m.b.rate;

import android.content.Context;

import app.core.CameraUtils;

public final class EnableThanksRunnable implements Runnable {
    public final Context context;

    @Override // java.lang.Runnable
    public final void run() {
        Context context = this.context;
        RatePrefs prefs = CameraUtils.createHelper(context);
        prefs.setShowThanksForGood(true);
    }

    public EnableThanksRunnable(Context context) {
        this.context = context;
    }
}
