/*
 * Listener that, when an activity starts, shows the ActivityToast's pending toast in it with the
 * stored gravity; with no pending toast it does nothing.
 */
package app.lifecycle;

import android.app.Activity;

import lib.commons.utils.ToastUtils;

/**
 * Shows a pending toast in the given activity.
 */
public class ToastActivityListener extends ActivityListener {
    public final ToastUtils.ActivityToast toastBuilder;
    public final int gravity;
    public ToastActivityListener(ToastUtils.ActivityToast toastBuilder, int gravity) {
        this.toastBuilder = toastBuilder;
        this.gravity = gravity;
    }

    @Override
    public void onActivityStart(Activity activity) {
        if (toastBuilder.pendingToast != null) {
            toastBuilder.showInActivity(activity, gravity, false);
        }
    }
}
