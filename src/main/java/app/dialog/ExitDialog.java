/*
 * Exit confirmation bottom sheet; DoubleBackKeyListener drives its back-key state, and exit
 * actions reach the activity through its listener.
 */
package app.dialog;

import android.app.Activity;

import app.ads.helper.CardAdHelper;

import kotlin.jvm.internal.Intrinsics;

public final class ExitDialog extends BottomDialog {
    public final CardAdHelper adProvider;
    /**
     * -1 when idle, 0 after a back down, and 1 after an up with no down before it.
     */
    public int backState;
    public long lastBackTime;
    public final ExitListener listener;

    /**
     * Declares no methods; the handlers cast it to CameraBackListener to reach the activity.
     */
    public interface ExitListener {
    }

    public ExitDialog(Activity activity, CardAdHelper cardAdHelper, ExitListener exitListener) {
        // Mask 2 makes BottomDialog use BottomDialogStyle, so theme 0 is never applied.
        super(activity, 0, 2);
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.adProvider = cardAdHelper;
        this.listener = exitListener;
        this.lastBackTime = -1L;
        this.backState = -1;
    }
}
