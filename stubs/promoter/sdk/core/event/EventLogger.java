// Stand-in for the ad-mediation SDK ("promoter"): its debug/event logger. Writes to logcat.
package promoter.sdk.core.event;

import android.content.Context;
import android.util.Log;

public final class EventLogger {
    private static final String TAG = "PromoterEvent";
    private static final EventLogger INSTANCE = new EventLogger();

    public static EventLogger getInstance() {
        return INSTANCE;
    }

    public void log(Context context, String message) {
        Log.d(TAG, message);
    }

    public void logError(Context context, Throwable error) {
        Log.e(TAG, String.valueOf(error), error);
    }
}
