/*
 * One process-wide lifecycle callback that keeps a most-recent-first list of live activities and a
 * map from activity to start listeners. Creation and resumption move an activity to the head, and
 * destruction drops it together with its listeners. Pause, stop and state saving change nothing.
 * It also gives reflective access to the current ActivityThread.
 */
package app.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import java.util.LinkedList

/**
 * Lifecycle callbacks registered by CommonUtils.setApplication. Keeps the live activities, the
 * most recently created or resumed first, and passes each activity start to the ActivityListeners
 * added for that activity; listeners added under a null activity hear every activity.
 */
object ActivityListenerRegistry : Application.ActivityLifecycleCallbacks {
    @JvmField
    val activities = LinkedList<Activity>()

    // Filled by AddListenerTask and emptied by RemoveActivityListenerTask, both on the main thread.
    @JvmField
    val listeners = HashMap<Activity?, MutableList<ActivityListener>>()

    /**
     * The process's android.app.ActivityThread, or null when reflection fails.
     */
    @JvmStatic
    fun getActivityThread(): Any? {
        return try {
            // currentActivityThread is static, so invoke takes a null receiver.
            Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null)
        } catch (e: Exception) {
            // Logged directly: LogUtils needs the application, which may be what is being looked up.
            Log.e("UtilsActivityLifecycle", "getActivityThread: " + e.message)
            null
        }
    }

    private fun moveToFront(activity: Activity) {
        // Removing before adding keeps the activity from being listed twice.
        activities.remove(activity)
        activities.addFirst(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        moveToFront(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        // The activity's own listeners run before the global ones under the null key.
        listeners[activity]?.forEach { it.onActivityStart(activity) }
        listeners[null]?.forEach { it.onActivityStart(activity) }
    }

    override fun onActivityResumed(activity: Activity) {
        moveToFront(activity)
    }

    /**
     * Paused and stopped activities stay in the list. Only destruction takes them out.
     */
    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
        // Dropping the activity's key also releases its listeners. The null-key list survives,
        // since only real activities are destroyed.
        listeners.remove(activity)
    }
}
