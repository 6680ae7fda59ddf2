/*
 * Runnable that registers an ActivityListener for one activity in registry.listeners, creating
 * that activity's list on first use and adding the listener at most once.
 */
package app.lifecycle;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AddListenerTask implements Runnable {
    public final ActivityListenerRegistry registry;
    public final Activity activity;
    public final ActivityListener listener;

    public AddListenerTask(ActivityListenerRegistry registry, Activity activity, ActivityListener listener) {
        this.registry = registry;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Register the listener for the activity unless it is already registered
        List<ActivityListener> list = registry.listeners.get(activity);
        if (list == null) {
            // A CopyOnWriteArrayList can be iterated while another listener is added, without a
            // ConcurrentModificationException.
            list = new CopyOnWriteArrayList<>();
            registry.listeners.put(activity, list);
        } else if (list.contains(listener)) {
            return;
        }
        list.add(listener);
    }
};
