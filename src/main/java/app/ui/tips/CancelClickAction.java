package app.ui.tips;

import android.content.DialogInterface;
import android.widget.TextView;

import f.b.c.p_2;

import l.p.b.l_2;
import app.util.collections.h_2;
import app.util.collections.i_2;

/**
 * 点击取消的处理
 */
public final class CancelClickAction extends i_2 implements l_2 {
    /**
     * Negative button handler: the listener, when present, gets BUTTON_NEGATIVE (-2), then the
     * dialog is dismissed.
     */
    public final ConfirmDialog dialog;
    public final DialogInterface.OnClickListener listener;

    public CancelClickAction(DialogInterface.OnClickListener onClickListener, ConfirmDialog dialog2) {
        super(1);
        this.listener = onClickListener;
        this.dialog = dialog2;
    }

    @Override // l.p.b.l_2
    public Object n(Object obj) {
        h_2.f((TextView) obj, "it");
        DialogInterface.OnClickListener onClickListener = this.listener;
        if (onClickListener != null) {
            // ConfirmDialog passes null here, so from there cancel only dismisses.
            onClickListener.onClick(this.dialog.dialog, -2);
        }
        p_2 dialogInterface = this.dialog.dialog;
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
        return l.l_2.a;
    }
}
