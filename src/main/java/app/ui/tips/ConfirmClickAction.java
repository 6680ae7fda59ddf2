package app.ui.tips;

import android.content.DialogInterface;
import android.widget.TextView;

import f.b.c.p_2;

import l.p.b.l_2;
import app.util.collections.h_2;
import app.util.collections.i_2;

/**
 * 点击确认的处理
 */
public final class ConfirmClickAction extends i_2 implements l_2 {
    /**
     * Positive button handler: the listener, when present, gets the dialog and BUTTON_POSITIVE
     * (-1), then the dialog is dismissed.
     */
    public final ConfirmDialog dialog;
    public final DialogInterface.OnClickListener listener;

    public ConfirmClickAction(DialogInterface.OnClickListener onClickListener, ConfirmDialog dialog2) {
        super(1);
        this.listener = onClickListener;
        this.dialog = dialog2;
    }

    @Override // l.p.b.l_2
    public Object n(Object obj) {
        h_2.f((TextView) obj, "it");
        DialogInterface.OnClickListener onClickListener = this.listener;
        if (onClickListener != null) {
            // Listener runs before dismiss, while the dialog is still showing.
            onClickListener.onClick(this.dialog.dialog, -1);
        }
        p_2 dialogInterface = this.dialog.dialog;
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
        return l.l_2.a;
    }
}
