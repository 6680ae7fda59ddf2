/*
 * Lists the app's activities, checks whether an activity is alive, wraps click listeners and runs
 * tasks on the main thread. getActivities reads the list held by ActivityListenerRegistry.INSTANCE
 * and falls back to reflection over the activity thread only when that list is empty. It then
 * stores what it found back into the registry. Callers always get a new LinkedList copy, so
 * changing the result leaves the registry untouched.
 */
package app.lifecycle;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import app.image.CommonUtils;
import app.lifecycle.log.LogUtils;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ActivityUtils {
    public static List<Activity> getActivities() {
        ActivityListenerRegistry registry = ActivityListenerRegistry.INSTANCE;
        if (!registry.activities.isEmpty()) {
            return new LinkedList<>(registry.activities);
        }
        // Nothing tracked yet: read ActivityThread.mActivities via reflection,
        // putting the first non-paused activity at the front.
        LinkedList found = new LinkedList();
        Activity topActivity = null;
        try {
            Object activityThread = registry.getActivityThread();
            if (activityThread != null) {
                Field activitiesField = activityThread.getClass().getDeclaredField("mActivities");
                activitiesField.setAccessible(true);
                Object activities = activitiesField.get(activityThread);
                if (activities instanceof Map) {
                    for (Object activityRecord : ((Map) activities).values()) {
                        Class activityRecordClass = activityRecord.getClass();
                        Field activityField = activityRecordClass.getDeclaredField("activity");
                        activityField.setAccessible(true);
                        Activity ownerActivity = (Activity) activityField.get(activityRecord);
                        // Only the first non-paused record is held back as the top activity; after
                        // one is found, the paused flag is no longer read.
                        if (topActivity == null) {
                            Field pausedField = activityRecordClass.getDeclaredField("paused");
                            pausedField.setAccessible(true);
                            if (!pausedField.getBoolean(activityRecord)) {
                                topActivity = ownerActivity;
                                continue;
                            }
                        }
                        // Each record is pushed to the front, which reverses the map's iteration
                        // order: records A (paused), B (not paused) and C give found [C, A], and B
                        // is then put in front, giving [B, C, A].
                        found.addFirst(ownerActivity);
                    }
                }
            }
        } catch (Exception e) {
            // A reflection failure is only logged, with no Crashlytics report, and records
            // collected before the failure are still kept.
            LogUtils.reportError("UtilsActivityLifecycle", "getActivitiesByReflect: " + e.getMessage(), false);
        }
        if (topActivity != null) {
            found.addFirst(topActivity);
        }
        // Caching the result means the next call takes the registry branch without reflection.
        registry.activities.addAll(found);
        return new LinkedList<>(registry.activities);
    }

    public static boolean isActivityAlive(Activity activity) {
        // A null activity counts as not alive.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static <T extends View> void setDebouncedClickListener(T view, View.OnClickListener onClickListener) {
        CommonUtils.setDelayedClickListener(view, 600L, new ClickListenerAdapter(onClickListener));
    }

    public static void runOnUiThread(Runnable task) {
        // On the main looper the task runs inline and finishes before this returns; from any other
        // thread it is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            ThreadUtils.MAIN_HANDLER.post(task);
        }
    }
}
