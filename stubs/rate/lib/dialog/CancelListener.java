// Stand-in for the outside rate-dialog library (rate.lib.dialog): the rate dialog's cancel listener.
package rate.lib.dialog;

import android.content.DialogInterface;

import app.callback.Callback;

/** Back, a tap outside (when allowed) or "Not now": the listener hears onFinish() with no score. */
public class CancelListener implements DialogInterface.OnCancelListener {
    public final RateDialog rateDialog;
    public final Callback listener;

    public CancelListener(RateDialog rateDialog, Callback listener) {
        this.rateDialog = rateDialog;
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        listener.onFinish();
    }
}
