/*
 * Base listener with an empty onActivityStart for subclasses to override.
 */
package app.lifecycle;

import android.app.Activity;

public class ActivityListener {
    public void onActivityStart(Activity activity) {}
}
