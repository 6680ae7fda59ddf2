package app.splash;

import android.app.Activity;
import android.content.DialogInterface;

import com.pridenix.camerax.max.splash.EntranceCrashHandleCamera14Activity;

import app.core.CameraUtils;

public final class ExitDialogClickListener implements DialogInterface.OnClickListener {
    public final EntranceCrashHandleCamera14Activity activity;

    public ExitDialogClickListener(EntranceCrashHandleCamera14Activity entranceCrashHandleCamera14Activity) {
        this.activity = entranceCrashHandleCamera14Activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Ignores which button was pressed. Opens the feedback e-mail with empty arguments, then
        // finishes the activity.
        Activity activity = this.activity;
        CameraUtils.sendFeedbackEmail(activity, "", null, "");
        activity.finish();
    }
}
