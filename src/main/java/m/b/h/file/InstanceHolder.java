/*
 * Lazily creates one shared InstanceHolder. getInstance holds the class lock, so concurrent first
 * calls still build a single instance.
 */
package m.b.h.file;

import android.annotation.SuppressLint;

@SuppressLint({"NewApi"})
public class InstanceHolder {
    public static InstanceHolder instance;

    public static synchronized InstanceHolder getInstance() {
        InstanceHolder instanceHolder;
        synchronized (InstanceHolder.class) {
            if (instance == null) {
                instance = new InstanceHolder();
            }
            instanceHolder = instance;
        }
        return instanceHolder;
    }
}
