package app.dialog;

import f.b.c.p_2;

import l.p.b.l_2;

/**
 * Click handler for the rate dialog; a null dialog is skipped, so an early click does nothing.
 */
public final class DismissOnClick extends l.p.c.i_2 implements l_2 {
    public final RateDialogConfig holder;

    public DismissOnClick(RateDialogConfig rateDialogConfig) {
        super(1);
        this.holder = rateDialogConfig;
    }

    @Override // l.p.b.l_2
    public Object n(Object obj) {
        p_2 dialog = this.holder.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        return l.l_2.a;
    }
}
