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
     * Default-argument mask: bit 4 makes the item id "", bit 8 the category "default" (else str4),
     * bit 16 makes the value 0, and bits 1 and 2 are not checked. Example: mask 24 (8|16) keeps
     * str3 and gives category "default" and value 0.
     */
    public static void logFirstLevelEvent$default(AnalyticsHelper analyticsHelper, String str, String str2, String str3, String str4, long j, int i) {
        String str5 = (i & 4) != 0 ? "" : str3;
        // The category is "default" when bit 8 of the mask is set, else the passed item category.
        String str6 = (i & 8) != 0 ? "default" : str4;
        long j2 = (i & 16) != 0 ? 0 : j;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("logFirstLevelEvent = ");
        stringBuilder.append(str);
        stringBuilder.append(", ");
        stringBuilder.append(str2);
        stringBuilder.append(", ");
        stringBuilder.append(str5);
        stringBuilder.append(", ");
        stringBuilder.append(str6);
        stringBuilder.append(", ");
        stringBuilder.append(j2);
        // Every call is logged first, whichever path follows.
        LogUtils.reportError("AnalyticsHelper", stringBuilder.toString(), false);
        if (!(AnalyticsHelper.firebaseAnalytics == null || !analyticsEnabled || AdSettings.initialized)) {
            Bundle bundle = new Bundle();
            bundle.putString("content_type", str2);
            bundle.putString("item_id", str5);
            bundle.putString("item_category", str6);
            bundle.putLong("value", j2);
            FirebaseAnalytics firebaseAnalytics = AnalyticsHelper.firebaseAnalytics;
            if (firebaseAnalytics != null) {
                firebaseAnalytics.logEvent(str, bundle);
                return;
            }
            return;
        }
        Context context = AnalyticsHelper.context;
        if (context != null) {
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append(str);
            stringBuilder2.append(", ");
            stringBuilder2.append(str2);
            stringBuilder2.append(", ");
            stringBuilder2.append(str5);
            stringBuilder2.append(", ");
            stringBuilder2.append(str6);
            stringBuilder2.append(", ");
            stringBuilder2.append(j2);
            String stringBuilder3 = stringBuilder2.toString();
            // Example line: "Photo, Photo_shooting_click, shooting_first_back, default, 0".
            BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new StoragePaths.WriteLogJob(context, stringBuilder3, null));
        }
    }

    /**
     * A first-level event with category "default" and value 0 (mask 24).
     */
    public final void logFirstLevelEvent(String str, String str2, String str3) {
        logFirstLevelEvent$default(this, str, str2, str3, null, 0L, 24);
    }

    /**
     * "1" for true and "0" for false.
     */
    public final String boolToString(boolean z) {
        if (z) {
            return "1";
        }
        return "0";
    }

    /**
     * Same routing rule as logFirstLevelEvent, but the Firebase event name is always
     * "select_content" and str becomes content_type. The fallback line holds no event name and
     * starts with str.
     */
    public final void logCommentEvent(String str, String str2, String str3, long j) {
        LogUtils.reportError("AnalyticsHelper", "logCommentEvent：" + str + ", " + str2 + ", " + str3 + ", " + j, false);
        if (AnalyticsHelper.firebaseAnalytics == null || !analyticsEnabled || AdSettings.initialized) {
            Context context = AnalyticsHelper.context;
            if (context != null) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(str);
                stringBuilder.append(", ");
                stringBuilder.append(str2);
                stringBuilder.append(", ");
                stringBuilder.append(str3);
                stringBuilder.append(", ");
                stringBuilder.append(j);
                String stringBuilder2 = stringBuilder.toString();
                BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new StoragePaths.WriteLogJob(context, stringBuilder2, null));
                return;
            }
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("content_type", str);
        bundle.putString("item_id", str2);
        bundle.putString("item_category", str3);
        bundle.putLong("value", j);
        FirebaseAnalytics firebaseAnalytics = AnalyticsHelper.firebaseAnalytics;
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent("select_content", bundle);
        }
    }
}
