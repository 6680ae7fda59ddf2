/*
 * The pause and resume tasks share this one instance. Each task removes its key from tasks both on
 * success and on failure, and hasTask reports whether that key is still present.
 */
package app.camera.control;

import java.util.HashMap;
import java.util.Map;

import app.lifecycle.ThreadUtils;

/**
 * The recorder pause and resume tasks in flight, keyed by TASK_RESUME and TASK_PAUSE, so a second
 * click does not start a second task. Each task removes its own key when it ends.
 */
public class VideoRecorderState {
    public static final int TASK_RESUME = 5;
    public static final int TASK_PAUSE = 6;

    public final Map<Integer, ThreadUtils.Task> tasks = new HashMap<>();

    public boolean hasTask(int key) {
        return tasks.containsKey(key);
    }
}
