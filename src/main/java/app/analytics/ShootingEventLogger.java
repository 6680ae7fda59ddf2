package app.analytics;

/**
 * Builds shooting events whose Firebase event name is photoPrefix, so changing photoPrefix renames
 * both the event and its content type.
 */
public final class ShootingEventLogger {
    public static boolean isFirstShot;
    public static String photoPrefix = "Photo";

    /**
     * 0 gives "_back", 1 gives "_front", and any other value gives "_unknown".
     */
    public static final String getCameraSuffix(int i) {
        if (i == 0) {
            return "_back";
        }
        if (i == 1) {
            return "_front";
        }
        return "_unknown";
    }

    /**
     * Null when not first, so the caller keeps its own name.
     */
    public static final String getFirstEventName(boolean z, String str) {
        if (z) {
            return str + "_first";
        }
        return null;
    }

    /**
     * The item id is "shooting_first" plus the camera suffix on a first shot, otherwise str plus
     * the suffix. Example: z true, i 1 gives "shooting_first_front". A null str with z false
     * appends "null", giving "null_back". Mask 24 sets category "default" and value 0.
     */
    public static final void logShootingClick(boolean z, int i, String str) {
        AnalyticsHelper analyticsHelper = AnalyticsHelper.INSTANCE;
        String str2 = photoPrefix;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(photoPrefix);
        stringBuilder.append("_shooting_click");
        String stringBuilder2 = stringBuilder.toString();
        StringBuilder stringBuilder3 = new StringBuilder();
        String firstEventName = getFirstEventName(z, "shooting");
        if (firstEventName != null) {
            str = firstEventName;
        }
        stringBuilder3.append(str);
        stringBuilder3.append(getCameraSuffix(i));
        AnalyticsHelper.logFirstLevelEvent$default(analyticsHelper, str2, stringBuilder2, stringBuilder3.toString(), null, 0L, 24);
    }

    /**
     * Same naming as logShootingClick, with content type photoPrefix + "_shooting_start".
     */
    public static final void logShootingStart(boolean z, int i, String str) {
        AnalyticsHelper analyticsHelper = AnalyticsHelper.INSTANCE;
        String str2 = photoPrefix;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(photoPrefix);
        stringBuilder.append("_shooting_start");
        String stringBuilder2 = stringBuilder.toString();
        StringBuilder stringBuilder3 = new StringBuilder();
        String firstEventName = getFirstEventName(z, "shooting");
        if (firstEventName != null) {
            str = firstEventName;
        }
        stringBuilder3.append(str);
        stringBuilder3.append(getCameraSuffix(i));
        AnalyticsHelper.logFirstLevelEvent$default(analyticsHelper, str2, stringBuilder2, stringBuilder3.toString(), null, 0L, 24);
    }
}
