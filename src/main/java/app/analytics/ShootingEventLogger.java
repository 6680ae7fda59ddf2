/*
 * Builds shooting click and start analytics events and sends them through AnalyticsHelper with
 * category "default" and value 0. The event name is photoPrefix, and the content type is
 * photoPrefix plus an action suffix. The item id joins either a first-shot marker or the given
 * name with a camera suffix. photoPrefix is a mutable static read on every call, so changing it
 * renames all later events.
 */
package app.analytics;

public final class ShootingEventLogger {
    public static boolean isFirstShot;
    public static String photoPrefix = "Photo";

    /**
     * Id 0 gives "_back" and 1 gives "_front"; any other value, negative ones included, gives
     * "_unknown".
     */
    public static final String getCameraSuffix(int cameraId) {
        if (cameraId == 0) {
            return "_back";
        }
        if (cameraId == 1) {
            return "_front";
        }
        return "_unknown";
    }

    /**
     * Returns null when isFirst is false, so callers keep their own name; (true, "shooting") gives
     * "shooting_first".
     */
    public static final String getFirstEventName(boolean isFirst, String name) {
        if (isFirst) {
            return name + "_first";
        }
        return null;
    }

    /**
     * The item id is "shooting_first" plus the camera suffix on a first shot, otherwise itemName plus
     * the suffix. Example: isFirst true, cameraId 1 gives "shooting_first_front". A null itemName with
     * isFirst false appends "null", giving "null_back". Mask 24 sets category "default" and value 0.
     */
    public static final void logShootingClick(boolean isFirst, int cameraId, String itemName) {
        StringBuilder contentType = new StringBuilder();
        contentType.append(photoPrefix);
        contentType.append("_shooting_click");
        StringBuilder itemId = new StringBuilder();
        String firstEventName = getFirstEventName(isFirst, "shooting");
        if (firstEventName != null) {
            itemName = firstEventName;
        }
        itemId.append(itemName);
        itemId.append(getCameraSuffix(cameraId));
        AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, photoPrefix, contentType.toString(), itemId.toString(), null, 0L, 24);
    }

    /**
     * Builds the same as logShootingClick but with content type ending "_shooting_start"; with
     * photoPrefix "Photo", isFirst false, cameraId 0 and name "x", the content type is
     * "Photo_shooting_start" and the item id "x_back".
     */
    public static final void logShootingStart(boolean isFirst, int cameraId, String itemName) {
        StringBuilder contentType = new StringBuilder();
        contentType.append(photoPrefix);
        contentType.append("_shooting_start");
        StringBuilder itemId = new StringBuilder();
        String firstEventName = getFirstEventName(isFirst, "shooting");
        if (firstEventName != null) {
            itemName = firstEventName;
        }
        itemId.append(itemName);
        itemId.append(getCameraSuffix(cameraId));
        AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, photoPrefix, contentType.toString(), itemId.toString(), null, 0L, 24);
    }
}
