// Stand-in for the outside rate-dialog library (rate.lib.dialog): the rate dialog's dismiss listener.
package rate.lib.dialog;

import android.content.DialogInterface;

import app.callback.Callback;

/** Runs on every close of the dialog: pending star animation steps are dropped. */
public class DismissListener implements DialogInterface.OnDismissListener {
    public final RateDialog rateDialog;
    public final Callback listener;

    public DismissListener(RateDialog rateDialog, Callback listener) {
        this.rateDialog = rateDialog;
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (rateDialog.starHelper != null) {
            rateDialog.starHelper.handler.removeCallbacksAndMessages(null);
        }
    }
}
