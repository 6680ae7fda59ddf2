// Stand-in for the ad-mediation SDK ("promoter"): its memory check, asked before an ad is loaded.
package promoter.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;

public final class MemoryUtils {
    private static final MemoryUtils INSTANCE = new MemoryUtils();

    public static MemoryUtils getInstance() {
        return INSTANCE;
    }

    /** The system's own low-memory flag. */
    public boolean isLowMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.lowMemory;
    }
}
