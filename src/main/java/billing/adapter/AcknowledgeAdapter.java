/*
 * Bridges a ResultListener to a ResultCallback: onResult passes the boolean through unchanged,
 * while onError strings produce no callback at all.
 */
package billing.adapter;

import billing.callback.ResultCallback;

import billingkit.listener.ResultListener;

public final class AcknowledgeAdapter implements ResultListener {
    public final ResultCallback delegate;

    public AcknowledgeAdapter(ResultCallback callback) {
        this.delegate = callback;
    }

    public void onResult(boolean success) {
        this.delegate.onResult(success);
    }

    public void onError(String error) {
    }
}
