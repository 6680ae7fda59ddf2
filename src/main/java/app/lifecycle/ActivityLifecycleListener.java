/*
 * Declares two callbacks, each given the activity being attached or detached.
 */
package app.lifecycle;

import android.app.Activity;

public interface ActivityLifecycleListener {
    void onActivityAttach(Activity activity);

    void onActivityDetach(Activity activity);
}
