package m.b.rate;

import android.content.Context;
import android.content.SharedPreferences;

public final class RatePrefs {
    public final SharedPreferences prefs;

    public RatePrefs(Context context) {
        // Every instance reads the same prefs_key_rate file, and a missing flag reads as false.
        this.prefs = context.getSharedPreferences("prefs_key_rate", Context.MODE_PRIVATE);
    }

    public final boolean isScoredFiveStar() {
        return prefs.getBoolean("rate_scored_five_star", false);
    }

    public final boolean hasShot() {
        return prefs.getBoolean("whether_shoot", false);
    }

    public final void setShowThanksForGood(boolean show) {
        prefs.edit().putBoolean("show_thanks_for_good_dialog", show).apply();
    }
}
