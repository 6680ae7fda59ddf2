/*
 * Runnable that removes one listener from the list ActivityListenerRegistry keeps for an activity,
 * capturing all three at construction so the removal can run later.
 */
package app.lifecycle;

import android.app.Activity;

import java.util.List;

public class RemoveActivityListenerTask implements Runnable {
    public final ActivityListenerRegistry registry;
    public final Activity activity;
    public final ActivityListener listener;

    public RemoveActivityListenerTask(ActivityListenerRegistry registry, Activity activity, ActivityListener listener) {
        this.registry = registry;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        List<ActivityListener> listeners = registry.listeners.get(activity);
        // A missing or empty list makes run a no-op.
        if (listeners != null && !listeners.isEmpty()) {
            listeners.remove(listener);
        }
    }
}
