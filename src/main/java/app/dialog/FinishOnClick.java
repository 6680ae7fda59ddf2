package app.dialog;

import android.view.View;

import app.camera.CameraBackListener;

import l.p.b.l_2;

/**
 * Finishes the host activity without dismissing the dialog; the cast fails unless the listener is
 * a CameraBackListener.
 */
public final class FinishOnClick extends l.p.c.i_2 implements l_2 {
    public final ExitDialog holder;

    public FinishOnClick(ExitDialog exitDialog) {
        super(1);
        this.holder = exitDialog;
    }

    @Override // l.p.b.l_2
    public Object n(Object obj) {
        l.p.c.h_2.f((View) obj, "it");
        ExitDialog.ExitListener exitListener = this.holder.listener;
        if (exitListener != null) {
            ((CameraBackListener) exitListener).activity.finish();
        }
        return l.l_2.a;
    }
}
