/*
 * Finishes the activity when the back key reaches the dialog this listener is set on.
 */
package app.splash;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.pridenix.camerax.max.splash.EntranceCrashHandleCamera14Activity;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public final EntranceCrashHandleCamera14Activity activity;

    public BackKeyListener(EntranceCrashHandleCamera14Activity entranceCrashHandleCamera14Activity) {
        this.activity = entranceCrashHandleCamera14Activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.finish();
        }
        // Returns false so the dialog still handles the key itself. Because the key action is not
        // checked, finish runs for each back event, key down and key up alike.
        return false;
    }
}
