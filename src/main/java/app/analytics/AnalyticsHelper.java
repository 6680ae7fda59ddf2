package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import app.consent.AdSettings;

import app.lifecycle.log.StoragePaths;
import app.lifecycle.log.LogUtils;

/**
 * An event goes to Firebase only when the instance is set, analyticsEnabled is true and
 * AdSettings.initialized is false. Otherwise, if context is set, it is written as one comma-joined
 * line by a background StoragePaths.WriteLogJob. With neither, only the log line remains.
 */
public final class AnalyticsHelper {
    public static Context context;
    public static FirebaseAnalytics firebaseAnalytics;
    public static boolean analyticsEnabled;
    public static final AnalyticsHelper INSTANCE = new AnalyticsHelper();

    /**
     * Default-argument mask: bit 4 makes the item id "", bit 8 the category "default" (else itemCategory),
     * bit 16 makes the value 0, and bits 1 and 2 are not checked. Example: mask 24 (8|16) keeps
     * itemId and gives category "default" and value 0.
     */
    public static void logFirstLevelEventWithDefaults(AnalyticsHelper analyticsHelper, String eventName, String contentType, String itemId, String itemCategory, long value, int defaultsMask) {
        String id = (defaultsMask & 4) != 0 ? "" : itemId;
        // The category is "default" when bit 8 of the mask is set, else the passed item category.
        String category = (defaultsMask & 8) != 0 ? "default" : itemCategory;
        long eventValue = (defaultsMask & 16) != 0 ? 0 : value;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("logFirstLevelEvent = ");
        stringBuilder.append(eventName);
        stringBuilder.append(", ");
        stringBuilder.append(contentType);
        stringBuilder.append(", ");
        stringBuilder.append(id);
        stringBuilder.append(", ");
        stringBuilder.append(category);
        stringBuilder.append(", ");
        stringBuilder.append(eventValue);
        // Every call is logged first, whichever path follows.
        LogUtils.reportError("AnalyticsHelper", stringBuilder.toString(), false);
        if (!(AnalyticsHelper.firebaseAnalytics == null || !analyticsEnabled || AdSettings.initialized)) {
            Bundle bundle = new Bundle();
            bundle.putString("content_type", contentType);
            bundle.putString("item_id", id);
            bundle.putString("item_category", category);
            bundle.putLong("value", eventValue);
            FirebaseAnalytics firebaseAnalytics = AnalyticsHelper.firebaseAnalytics;
            if (firebaseAnalytics != null) {
                firebaseAnalytics.logEvent(eventName, bundle);
                return;
            }
            return;
        }
        Context context = AnalyticsHelper.context;
        if (context != null) {
            StringBuilder line = new StringBuilder();
            line.append(eventName);
            line.append(", ");
            line.append(contentType);
            line.append(", ");
            line.append(id);
            line.append(", ");
            line.append(category);
            line.append(", ");
            line.append(eventValue);
            // Example line: "Photo, Photo_shooting_click, shooting_first_back, default, 0".
            BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new StoragePaths.WriteLogJob(context, line.toString(), null));
        }
    }

    /**
     * A first-level event with category "default" and value 0 (mask 24).
     */
    public final void logFirstLevelEvent(String eventName, String contentType, String itemId) {
        logFirstLevelEventWithDefaults(this, eventName, contentType, itemId, null, 0L, 24);
    }

    /**
     * "1" for true and "0" for false.
     */
    public final String boolToString(boolean value) {
        if (value) {
            return "1";
        }
        return "0";
    }

    /**
     * Same routing rule as logFirstLevelEvent, but the Firebase event name is always
     * "select_content" and contentType becomes content_type. The fallback line holds no event name and
     * starts with contentType.
     */
    public final void logCommentEvent(String contentType, String itemId, String itemCategory, long value) {
        LogUtils.reportError("AnalyticsHelper", "logCommentEvent：" + contentType + ", " + itemId + ", " + itemCategory + ", " + value, false);
        if (AnalyticsHelper.firebaseAnalytics == null || !analyticsEnabled || AdSettings.initialized) {
            Context context = AnalyticsHelper.context;
            if (context != null) {
                StringBuilder line = new StringBuilder();
                line.append(contentType);
                line.append(", ");
                line.append(itemId);
                line.append(", ");
                line.append(itemCategory);
                line.append(", ");
                line.append(value);
                BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new StoragePaths.WriteLogJob(context, line.toString(), null));
                return;
            }
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("content_type", contentType);
        bundle.putString("item_id", itemId);
        bundle.putString("item_category", itemCategory);
        bundle.putLong("value", value);
        FirebaseAnalytics firebaseAnalytics = AnalyticsHelper.firebaseAnalytics;
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent("select_content", bundle);
        }
    }
}
