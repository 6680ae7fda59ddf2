/*
 * Dialog click handler that takes the user from the crash-handling entrance screen to a feedback
 * e-mail and closes that screen.
 */
package app.splash;

import android.content.DialogInterface;

import com.pridenix.camerax.max.splash.EntranceCrashHandleCamera14Activity;

import app.core.CameraUtils;

public final class SendFeedbackClickListener implements DialogInterface.OnClickListener {
    /**
     * The activity passed to sendFeedbackEmail and then finished.
     */
    public final EntranceCrashHandleCamera14Activity activity;

    public SendFeedbackClickListener(EntranceCrashHandleCamera14Activity entranceCrashHandleCamera14Activity) {
        this.activity = entranceCrashHandleCamera14Activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Ignores which button was pressed. Opens the feedback e-mail with empty arguments, then
        // finishes the activity.
        CameraUtils.sendFeedbackEmail(activity, "", null, "");
        activity.finish();
    }
}
